/*
 * Holds one shared static raw List, null until code assigns it.
 */
package com.selnotor.businessrun.entity;

import java.util.List;

public class Constant {

	 public static List listt = null;
}
