/*
 * Two-valued flag, SHOW or NOT_SHOW, for whether the sidebar appears.
 */
package com.alradex.spotler.event;

public enum  SidebarStateUpdate {

    SHOW,
    NOT_SHOW;

}
