package com.welnorex.bangwa.model;

import java.io.Serializable;

public class ProductDetailModel implements Serializable {
}
