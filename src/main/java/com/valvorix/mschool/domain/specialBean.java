/*
 * Declares an empty public class that carries no fields or behaviour.
 */
package com.valvorix.mschool.domain;

public class specialBean{

	}
