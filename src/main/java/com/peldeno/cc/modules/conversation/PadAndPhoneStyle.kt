/*
 * Returns layout numbers that depend on whether AppUtils reports a pad build and on FontUtil's
 * enlarge setting. All values are bare integers, and callers apply the units.
 */
package com.peldeno.cc.modules.conversation

import com.peldeno.cc.common.utils.AppUtils
import com.peldeno.common.utils.FontUtil

class PadAndPhoneStyle {


    companion object {
        /****************EmojiContainer********************************/
        fun getChatEmojiRowCount(): Int {
            return if (AppUtils.isPadBuildType()) {
                10
            } else {
                8
            }
        }


        /****************ChatPopWindow********************************/
        fun getChatPopWindowWidth(): Int {
            return if (AppUtils.isPadBuildType()) {
                // On a pad the width takes only two values: 300 with no enlargement and 350 for
                // any setting above zero, whatever its size.
                if (FontUtil.getEnlargeSettingValue() > 0) {
                    350
                } else {
                    300
                }
            } else {
                // On a phone the width grows by 10 per step; a setting of 2 gives 345 + 20 = 365.
                345 + FontUtil.getEnlargeSettingValue() * 10
            }
        }

        fun getChatPopWindowHeight(): Int {
            return if (AppUtils.isPadBuildType()) {
                // Both branches give the same result, 80 plus 2 per step; a setting of 3 gives 86.
                80 + FontUtil.getEnlargeSettingValue() * 2
            } else {
                80 + FontUtil.getEnlargeSettingValue() * 2
            }
        }
    }
}
