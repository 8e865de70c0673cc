/*
 * Empty model class with no fields or methods.
 */
package com.sy.bapi.model;

public class ApiStatus {}
