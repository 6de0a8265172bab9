package com.jalvinor.share.modle

import java.io.Serializable

/**
 * A WeChat share plugin that is known (ShareConfig.friendShareBean / timelineShareBean).
 */
class WCShareBean : Serializable
