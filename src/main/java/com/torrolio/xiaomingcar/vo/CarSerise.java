/*
 * Empty Serializable type; its fixed serialVersionUID keeps any stored form readable.
 */
package com.torrolio.xiaomingcar.vo;

import java.io.Serializable;

/**
 * The series part of a Car; it has no fields yet.
 */
public class CarSerise implements Serializable {

    private static final long serialVersionUID = 1L;

}
