/*
 * Builds preconfigured DialogX CustomDialog instances for confirmation, login, payment and
 * login-prompt flows. Each builder inflates a layout through an OnBindView. Its onBind wires the
 * buttons to report the user's choice through OnConfirmListener and then dismiss. The builder then
 * sets alignment, turns off cancelable mode and applies a semi-transparent black mask. Nothing
 * here calls show(), so callers display the returned dialog themselves. The pay-tip dialog reads
 * UserUtils.myPrice when bound, and the pay-tip and login-prompt dialogs keep the static
 * myPayIsShow and myLoginIsShow flags in step with their show and dismiss callbacks.
 */
package net.daldania.markor.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.interfaces.OnBindView;

import net.daldania.markor.ApplicationObject;
import net.daldania.markor.R;
import net.daldania.markor.activity.test.TextWebViewActivity;

public class DialogXUtils {

    /**
     * Convenience overload that passes fixed Chinese cancel and confirm labels to the
     * five-argument version.
     */
    public static CustomDialog createConfirmDialog(String title, String msg, OnConfirmListener listener) {
        return createConfirmDialog(title, msg, "取消", "确定", listener);
    }

    /**
     * Labels are applied at bind time from the captured strings. A click reports 0 for the cancel
     * button or 1 for the confirm button, and the dialog is dismissed only after the listener
     * returns.
     */
    public static CustomDialog createConfirmDialog(String title, String msg, String cancels, String sure, OnConfirmListener listener) {
        // The chained setters below center the dialog and call setCancelable(false), so it closes
        // through its buttons. The mask color has alpha byte 0x7F, which is 127 of 255, so black
        // is about half opaque.
        return CustomDialog.build(new OnBindView<CustomDialog>(R.layout.dialog_confirm_tip) {

            @Override
            public void onBind(CustomDialog dialog, View v) {
                // The findViewById results are used without null checks, so the layout must
                // contain every one of these ids.
                TextView tvTitle = v.findViewById(R.id.dialog_title);
                TextView tvContent = v.findViewById(R.id.sub_title);
                tvTitle.setText(title);
                tvContent.setText(msg);
                TextView cancel = v.findViewById(R.id.tvCancel);
                TextView tvsure = v.findViewById(R.id.tvSure);
                cancel.setText(cancels);
                tvsure.setText(sure);
                // A null listener is tolerated here, and the dialog still closes.
                cancel.setOnClickListener(v1 -> {
                    if (listener != null) {
                        listener.onConfirmClick(0);
                    }
                    dialog.dismiss();
                });
                tvsure.setOnClickListener(v2 -> {
                    if (listener != null) {
                        listener.onConfirmClick(1);
                    }
                    dialog.dismiss();
                });

            }
        })
                .setAlign(CustomDialog.ALIGN.CENTER)
                .setCancelable(false)
                .setMaskColor(Color.parseColor("#7F000000"))
                ;
    }

    /**
     * Single-button variant that wires only tvSure, which reports 1. This code gives the
     * non-cancelable dialog no other way to close.
     */
    public static CustomDialog createConfirmDialogs(String title, String msg, OnConfirmListener listener) {
        return CustomDialog.build(new OnBindView<CustomDialog>(R.layout.dialog_confirm_tips) {

            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView tvTitle = v.findViewById(R.id.dialog_title);
                TextView tvContent = v.findViewById(R.id.sub_title);
                tvTitle.setText(title);
                tvContent.setText(msg);
                TextView tvsure = v.findViewById(R.id.tvSure);
                tvsure.setOnClickListener(v2 -> {
                    if (listener != null) {
                        listener.onConfirmClick(1);
                    }
                    dialog.dismiss();
                });

            }
        })
                .setAlign(CustomDialog.ALIGN.CENTER)
                .setCancelable(false)
                .setMaskColor(Color.parseColor("#7F000000"))
                ;
    }

    //登录弹窗
    public static CustomDialog createLoginDialog(Activity activity, OnConfirmListener listener) {

        // Bottom-aligned login sheet. Only a successful login reaches the listener.
        return CustomDialog.build(new OnBindView<CustomDialog>(R.layout.dialog_login) {

            @Override
            public void onBind(CustomDialog dialog, View v) {
                // Both links open TextWebViewActivity and differ only in the type extra, 0 here
                // and 1 for the privacy link below. The dialog stays open behind the new activity.
                View tvUser = v.findViewById(R.id.tv_user);
                tvUser.setOnClickListener(v3 -> {
                    Intent intent=new Intent(activity, TextWebViewActivity.class);
                    intent.putExtra("type", 0);
                    activity.startActivity(intent);
                });

                View tvYinSi = v.findViewById(R.id.tv_yin_si);
                tvYinSi.setOnClickListener(v4 -> {
                    Intent intent=new Intent(activity, TextWebViewActivity.class);
                    intent.putExtra("type", 1);
                    activity.startActivity(intent);
                });

                CheckBox checkBox = v.findViewById(R.id.checkbox);
                View imgClose = v.findViewById(R.id.img_close);
                // Closing reports nothing to the listener, unlike the cancel button of the confirm
                // dialogs.
                imgClose.setOnClickListener(v2 -> {
                    dialog.dismiss();
                });
                View btnLogin = v.findViewById(R.id.btn_login);
                // The checkbox is read at click time. Login proceeds only when it is ticked;
                // otherwise a long toast asks the user to agree first and the dialog stays up.
                btnLogin.setOnClickListener(v1 -> {
                    if (checkBox.isChecked()) {
                        listener.onConfirmClick(1);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(ApplicationObject.get(), "请先同意并阅读用户协议和隐私政策", Toast.LENGTH_LONG).show();
                    }
                });
            }
        })
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setCancelable(false)
                .setMaskColor(Color.parseColor("#7F000000"))
                ;
    }

    //支付前的弹窗
    public static CustomDialog createPayTipDialog(OnConfirmListener listener) {

        // Unlike the plain confirm builders, this one adds lifecycle callbacks and DialogX's
        // WINDOW implementation mode.
        return CustomDialog.build(new OnBindView<CustomDialog>(R.layout.dialog_pay_tip) {

            @Override
            public void onBind(CustomDialog dialog, View v) {
                // The price text is read once when the view binds. A later change of myPrice by
                // UserUtils.getMyPrice does not refresh a dialog that is already bound.
                TextView tvMoney = v.findViewById(R.id.tv_money);
                tvMoney.setText(UserUtils.myPrice);

                v.findViewById(R.id.pop_cancel).setOnClickListener(v1 -> {
                    if (listener != null) {
                        listener.onConfirmClick(0);
                    }
                    dialog.dismiss();
                });

                // Opens the membership agreement with type 2 and a title extra. It uses the view's
                // context because this builder takes no Activity.
                View tvHint = v.findViewById(R.id.tv_pop_pay_hint);
                tvHint.setOnClickListener(v2 -> {
                    Intent intent=new Intent(v.getContext(), TextWebViewActivity.class);
                    intent.putExtra("title", "会员协议");
                    intent.putExtra("type", 2);//会员协议的标志
                    v.getContext().startActivity(intent);
                });

                v.findViewById(R.id.pop_confirm).setOnClickListener(v3 -> {
                    if (listener != null) {
                        listener.onConfirmClick(1);
                    }
                    dialog.dismiss();
                });
            }
        })
                .setAlign(CustomDialog.ALIGN.CENTER)
                .setCancelable(false)
                .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                    // The super calls keep the library's default callback behavior, and the flag
                    // then records whether the pay dialog is on screen.
                    @Override
                    public void onShow(CustomDialog dialog) {
                        super.onShow(dialog);
                        myPayIsShow = true;
                    }

                    @Override
                    public void onDismiss(CustomDialog dialog) {
                        super.onDismiss(dialog);
                        myPayIsShow = false;
                    }
                })
                .setDialogImplMode(DialogX.IMPL_MODE.WINDOW)
                .setMaskColor(Color.parseColor("#7F000000"))
                ;
    }

    /**
     * Same 0/1 button behavior as createConfirmDialog, but the button labels are left as the
     * layout defines them. While shown, the dialog sets myLoginIsShow, and it uses WINDOW mode.
     */
    public static CustomDialog createConfirmDialogLogin(String title, String msg, OnConfirmListener listener) {
        return CustomDialog.build(new OnBindView<CustomDialog>(R.layout.dialog_confirm_tip) {

            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView tvTitle = v.findViewById(R.id.dialog_title);
                TextView tvContent = v.findViewById(R.id.sub_title);
                tvTitle.setText(title);
                tvContent.setText(msg);
                TextView cancel = v.findViewById(R.id.tvCancel);
                TextView tvsure = v.findViewById(R.id.tvSure);

                cancel.setOnClickListener(v1 -> {
                    if (listener != null) {
                        listener.onConfirmClick(0);
                    }
                    dialog.dismiss();

                });
                tvsure.setOnClickListener(v2 -> {
                    if (listener != null) {
                        listener.onConfirmClick(1);
                    }
                    dialog.dismiss();
                });

            }
        })
                .setAlign(CustomDialog.ALIGN.CENTER)
                .setCancelable(false)
                .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                    @Override
                    public void onShow(CustomDialog dialog) {
                        super.onShow(dialog);
                        myLoginIsShow = true;
                    }

                    @Override
                    public void onDismiss(CustomDialog dialog) {
                        super.onDismiss(dialog);
                        myLoginIsShow = false;
                    }
                })
                .setDialogImplMode(DialogX.IMPL_MODE.WINDOW)
                .setMaskColor(Color.parseColor("#7F000000"))
                ;
    }

    /**
     * Both flags start false and are written only by the lifecycle callbacks above. They let other
     * code tell whether the login prompt or the pay dialog is showing.
     */
    public static boolean myLoginIsShow = false;
    public static boolean myPayIsShow = false;
}
