/*
 * Holds a uid, a userType and a list of Records, each with String fields only.
 */
package com.welnorex.bangwa.model;

import java.util.List;

public class CashRecordModel {
    public int uid;
    public int userType;
    public List<Records> records;

    public class Records{
        public String balance;
        public String addtime;
        public String status;
        public String mode;
    }
}
