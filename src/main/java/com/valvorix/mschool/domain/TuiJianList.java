/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.valvorix.mschool.domain;

public class TuiJianList {
}
