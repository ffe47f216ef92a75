/*
 * Empty class with no fields or methods.
 */
package com.jalrevia.koing;

public class DataBindingInfo {
}
