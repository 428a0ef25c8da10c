/*
 * The clipboard part's shared logger, used by the track and race code.
 */
package org.zentavik.pceutilities.clipboard;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

public class Clipboard {
    public static final Logger LOGGER = LogUtils.getLogger();
}
