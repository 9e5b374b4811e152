/*
 * Lists three load modes: refresh, load more and none.
 */
package com.dorvenor.hairfitapp.type;

public enum TypeLoad {
    REFRESH, LOAD_MORE, NONE
}
