/*
 * Serializable record with no logic. Its numeric fields are boxed Integers that may be null, and
 * the value, experience and start and end times are strings.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class RedPacketModel implements Serializable {


    public Integer id;
    public String card_number;
    public String exp_value;
    public Integer coupon_status;
    public Integer type;
    public String starttime;
    public String endtime;
    public String experience;

    public class qcode_coupon{
        public Integer id;
        public String title;
        public Integer batch;
    }

}
