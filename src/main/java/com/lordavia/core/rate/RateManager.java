/*
 * Decides whether to prompt the user to rate the app and handles the rating action. An
 * "is_commented" flag in the private "rate" preferences, combined with MarketManager's rate and
 * comment switches, decides whether the prompt is still needed. showCommentIfNeeded checks that
 * result and a static dialogShowing flag before building the dialog. Accepting calls rateApp,
 * which stores the flag, opens the market page and notifies the context if it is a RateListener.
 * Closing the dialog by any route clears dialogShowing.
 */
package com.lordavia.core.rate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.lordavia.core.R;
import com.lordavia.core.market.MarketManager;
import com.lordavia.core.ui.dialog.BottomExitDialogFragment;

import java.lang.ref.WeakReference;

/**
 * 评论管理
 */
public class RateManager {
        /**
         * Shared by all callers, so a second showCommentIfNeeded call cannot stack another prompt
         * while one is open; it is set after show() and cleared only by the dismiss listener.
         */
        private static boolean dialogShowing = false;

        /**
         * Implemented by the context passed to rateApp so it learns the user chose to rate; any
         * other context is simply not notified.
         */
        public interface RateListener{
                void onRated();
        }

        /**
         * 评论应用（评论后不在提醒）
         *
         * @param context
         */
        public static void rateApp(Context context) {
                // The flag is stored before the market opens, so the prompt stays suppressed even
                // if the user then leaves the market page without rating.
                setCommented(context, true);
                MarketManager.getInstance().openMarket(context, context.getPackageName());

                if (context instanceof RateListener) {
                        ((RateListener) context).onRated();
                }
        }

        /**
         * 设置评论状态
         *
         * @param context
         * @param commented
         */
        private static void setCommented(Context context, boolean commented) {
                getRatePrefs(context).edit().putBoolean("is_commented", commented).apply();
        }

        /**
         * 展示退出应用的评分对话框
         *
         * @param activity
         * @param adTag
         */
        public static void showExitDialog(AppCompatActivity activity, String adTag) {
                BottomExitDialogFragment.newInstance(adTag).show(activity.getSupportFragmentManager(), "BottomExitDialogFragment");
        }

        /**
         * 在需要时显示一个评分的提示
         *
         * @param contextWeakReference
         */
        public static void showCommentIfNeeded(WeakReference<Context> contextWeakReference) {
                Context context = contextWeakReference.get();

                // The weak reference may already be cleared, in which case nothing is shown.
                if (context != null && !dialogShowing && needsComment(context)) {
                        showCommentDialog(context);
                }
        }

        /**
         * 是否已经评论
         *
         * @param context
         * @return
         */
        public static boolean isCommented(Context context) {
                // && binds tighter than ||, so with both rate and comment disabled the user counts
                // as having commented; otherwise the stored flag decides, and it is false if never
                // written.
                return !MarketManager.getInstance().isRateEnabled() && !MarketManager.getInstance().isCommentEnabled()
                        || getRatePrefs(context).getBoolean("is_commented", false);
        }

        /**
         * 获取偏好配置
         *
         * @return
         */
        private static SharedPreferences getRatePrefs(final Context context) {
                return context.getSharedPreferences("rate", Context.MODE_PRIVATE);
        }

        /**
         * 是否需要展示评分的提示
         *
         * @param context 应用的Context
         * @return
         */
        private static boolean needsComment(Context context) {
                return !RateManager.isCommented(context);
        }

        /**
         * 展示评分提示对话框
         */
        private static void showCommentDialog(final Context context) {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_comment_dialog, null);
                new AlertDialog.Builder(context).setView(view)
                        .setPositiveButton(R.string.goto_now, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                        rateApp(context);
                                }
                        }).setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                        // No work is needed here: the button still closes the dialog, which resets
                        // dialogShowing, and the flag stays unset so the prompt can appear again
                        // later.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                                dialogShowing = false;
                        }
                }).show();
                dialogShowing = true;
        }
}
