package com.welnorex.bangwa.model;

import java.io.Serializable;

public class ProductTypeModel implements Serializable {
}
