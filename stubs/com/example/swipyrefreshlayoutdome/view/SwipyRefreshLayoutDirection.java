// Stand-in for the SwipyRefreshLayout module's pull directions.
package com.example.swipyrefreshlayoutdome.view;

public enum SwipyRefreshLayoutDirection {
    TOP, BOTTOM, BOTH
}
