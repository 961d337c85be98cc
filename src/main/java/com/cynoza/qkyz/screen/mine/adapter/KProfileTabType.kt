package com.cynoza.qkyz.screen.mine.adapter

/** The pages a profile screen can show. */
enum class KProfileTabType { SCHEDULE }
