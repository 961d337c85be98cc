package com.cynoza.qkyz.screen.live;

/** The tabs of the live room's content pager. */
public enum KLiveContentTab { CHAT, PRIVATE_CHAT, MATCH, SCHEDULE, LINEUP }
