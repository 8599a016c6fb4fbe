package com.welnorex.bangwa.model;

import java.io.Serializable;

public class Image implements Serializable {
}
