package com.selnolin.domain;

/** Reply of adding a service city; the code only names it as a field type. */
public class AddCityM {
}
