/*
 * Defines the four order-list state codes as the strings "1" to "4".
 */
package com.meltenex.graborder;

public interface OrderStateType {

  String STATE_PENDING = "1";
  String STATE_QUOTED = "2";
  String STATE_WON = "3";
  String STATE_LOST = "4";

}
