/*
 * Routes messages handled on a MobHandlerThread handler to subclass hooks: what -1 goes to
 * onUpdate, -2 to onComplete and any other value to onCustom, and handleMessage always returns
 * false.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.mob.tools.MobHandlerThread;

/**
 * 处理消息的处理程序
 */
public abstract class MessageHandlerBase implements Handler.Callback {

    public final Handler handler;

    public MessageHandlerBase() {
        handler = MobHandlerThread.newHandler(this);
    }

    //发送空消息
    public void sendEmpty() {
        // Reaches onUpdate with arg1 and arg2 zero and no obj.
        sendMessage(0, 0, null);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case -1: {
                // handle message
                onUpdate(msg);
            }
            break;
            case -2: {
                onComplete(msg);
            }
            break;
            default: {
                onCustom(msg);
            }
        }
        // let other message handlers to handle this message
        return false;
    }

    /**
     * 处理 what 为 -2 的消息
     */
    public void onComplete(Message msg) {
    }

    /**
     * 处理 what 为 -1 的消息
     */
    public abstract void onUpdate(Message msg);

    public abstract void onCustom(Message msg);

    /**
     * Every message sent here carries what -1 and so reaches onUpdate, with the caller's what in
     * arg1 and arg in arg2; e.g. sendMessage(5, 2, x) arrives with arg1 5, arg2 2 and obj x.
     */
    public void sendMessage(int what, int arg, Object obj) {
        Message msg = new Message();
        msg.what = -1;
        msg.arg1 = what;
        msg.arg2 = arg;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

}
