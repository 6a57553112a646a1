/*
 * Holds a two-sided audio PK snapshot as four private string fields: a team identifier and a
 * number for each side.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class AudioPkProgress implements Serializable {


    /**
     * leftTeam : 0x173d348d4b809dc000003342
     * rightTeam : 0x173d348d4b809dc000003958
     * leftNum : 1130
     * rightNum : 1162
     */

    private String leftTeam;
    private String rightTeam;
    private String leftNum;
    private String rightNum;

}
