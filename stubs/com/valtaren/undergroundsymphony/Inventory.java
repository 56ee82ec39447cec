/*
 * Stand-in for the Google Play in-app billing helper's inventory: nothing is owned.
 */
package com.valtaren.undergroundsymphony;

public class Inventory {
}
