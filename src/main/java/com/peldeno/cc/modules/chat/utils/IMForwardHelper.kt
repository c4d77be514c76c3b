/*
 * Opens the forward page and, in select mode, finishes the forward itself. registerLauncher, on a
 * Fragment or a ComponentActivity, registers an activity-result launcher whose callback runs
 * onForwardResult, and wraps it with a context supplier in an IMForwardHelper. The helper's
 * forward builds the intent through forwardIntent and launches it. The top-level forward functions
 * skip the launcher and open the page in send mode without waiting for a result.
 */
package com.peldeno.cc.modules.chat.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import com.peldeno.cc.R
import com.peldeno.cc.common.event.MessageEvent
import com.peldeno.cc.data.bean.ForwardSessionBean
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.imservice.manager.message.IMMessageManager
import com.peldeno.cc.modules.forward.ui.ForwardPageActivity
import org.greenrobot.eventbus.EventBus

/**
 * Forwards messages through ForwardPageActivity. A helper made by registerLauncher lets the page
 * return the chosen sessions, sends the messages to them itself and then tells its owner:
 * onResult gets every result, onOk is called after a forward went out.
 */
class IMForwardHelper(
    private val context: () -> Context,
    private val launcher: ActivityResultLauncher<Intent>
) {

    fun forward(messageBean: MessageBean) {
        forward(arrayListOf(messageBean))
    }

    fun forward(messageBeans: List<MessageBean>) {
        // The context is taken at launch time, not at registration; for a fragment, requireContext
        // throws if it is not attached by then.
        val ctx = context()
        launcher.launch(
            forwardIntent(ctx, messageBeans, ForwardPageActivity.ACTION_SELECT),
            ActivityOptionsCompat.makeCustomAnimation(ctx, R.anim.translate_slide_in_bottom_500, R.anim.no_anim)
        )
    }
}

/**
 * ArrayList copies the list into a Serializable type, matching the ArrayList cast onForwardResult
 * uses when it reads MESSAGE_PARAMETER back.
 */
private fun forwardIntent(context: Context, messageBeans: List<MessageBean>, action: Int): Intent =
    Intent(context, ForwardPageActivity::class.java)
        .putExtra(ForwardPageActivity.ACTION, action)
        .putExtra(ForwardPageActivity.MESSAGE_PARAMETER, ArrayList(messageBeans))

@Suppress("UNCHECKED_CAST")
private fun onForwardResult(
    result: ActivityResult,
    onResult: ((ActivityResult) -> Unit)?,
    onOk: ((ActivityResult) -> Unit)?
) {
    val data = result.data
    // Sending needs RESULT_OK, result data and both lists readable; if any of these is missing
    // nothing is transmitted, yet onResult and onOk still run below.
    if (result.resultCode == Activity.RESULT_OK && data != null) {
        val sessions = data.getSerializableExtra(ForwardPageActivity.RESULT_SESSION_LIST) as? ArrayList<ForwardSessionBean>
        val messages = data.getSerializableExtra(ForwardPageActivity.MESSAGE_PARAMETER) as? ArrayList<MessageBean>
        if (sessions != null && messages != null) {
            // The extra text is null when the page did not set it; each message handed to the
            // callback is posted on EventBus.
            IMMessageManager.instance().transmit(
                sessions, data.getStringExtra(ForwardPageActivity.SEND_MESSAGE_PARAMETER), messages
            ) { messageBean -> EventBus.getDefault().post(MessageEvent(18, messageBean)) }
        }
    }
    onResult?.invoke(result)
    // onOk depends on the result code alone, so it runs even when no data came back and nothing
    // was sent.
    if (result.resultCode == Activity.RESULT_OK) {
        onOk?.invoke(result)
    }
}

fun Fragment.registerLauncher(
    onResult: ((ActivityResult) -> Unit)? = null,
    onOk: ((ActivityResult) -> Unit)? = null
): IMForwardHelper {
    // registerForActivityResult must be called before the owner reaches STARTED, so
    // registerLauncher belongs in field initialisation or onCreate, not in a click handler.
    val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onForwardResult(it, onResult, onOk)
    }
    return IMForwardHelper({ requireContext() }, launcher)
}

fun ComponentActivity.registerLauncher(
    onResult: ((ActivityResult) -> Unit)? = null,
    onOk: ((ActivityResult) -> Unit)? = null
): IMForwardHelper {
    val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onForwardResult(it, onResult, onOk)
    }
    return IMForwardHelper({ this }, launcher)
}

/** Opens the forward page, which sends the message to the sessions picked there. */
fun forward(activity: Activity, messageBean: MessageBean) {
    forward(activity, arrayListOf(messageBean))
}

fun forward(activity: Activity, messageBeans: List<MessageBean>) {
    activity.startActivity(forwardIntent(activity, messageBeans, ForwardPageActivity.ACTION_SEND))
    activity.overridePendingTransition(R.anim.translate_slide_in_bottom_500, R.anim.no_anim)
}
