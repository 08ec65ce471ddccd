/*
 * Keeps red-point notification counts cached on disk under the red-notice key and answers which
 * badges should show. refreshRedPoints fetches counts when logged in, merges them into the cache
 * and broadcasts action_red_tip_receiver so views can redraw. Each on...Viewed method removes a
 * detail type and its parent type, then lowers the top-level INDEX or DISCOVERY entry by the
 * number of detail entries removed. Every change loads the cached model, edits its list and saves
 * a new model, so each helper reads what the one before it saved.
 */
package com.belremex.ec.android.cart;

import android.content.Intent;

import com.belremex.ec.android.App;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.account.RedPointNotificationModel;
import com.belremex.ec.android.model.account.RedPointNotificationQueryResultModel;
import com.belremex.ec.android.util.DiskCache;

import java.util.Iterator;
import java.util.List;

public class RedPointManager {

    /**
     * An empty incoming list leaves the cache unchanged; when nothing is cached, the server result
     * is saved as it is.
     */
    private static void mergeResults(RedPointNotificationQueryResultModel newResults) {
        List<RedPointNotificationModel> incomingResults = newResults.getResult();
        if (incomingResults.size() > 0) {
            RedPointNotificationQueryResultModel localResultModel = loadResult();
            if (localResultModel != null && localResultModel.getResult().size() > 0) {
                List<RedPointNotificationModel> localResults = localResultModel.getResult();
                int incomingSize = incomingResults.size();
                int localSize = localResults.size();
                // Every matching pair is summed into the incoming list, and entries found only in
                // the local list are appended. Example: incoming [A:1, B:1] with local [A:3, C:2]
                // saves [A:4, B:1, C:2], and incoming [B:1] with the same local list saves
                // [B:1, A:3, C:2].
                for (int i = 0; i < incomingSize; i++) {
                    RedPointNotificationModel incomingEle = incomingResults.get(i);
                    for (int j = 0; j < localSize; j++) {
                        RedPointNotificationModel localEle = localResults.get(j);
                        if (incomingEle.getType().equals(localEle.getType())) {
                            incomingEle.setNotificationCount(incomingEle.getNotificationCount()
                                    + localEle.getNotificationCount());
                        }
                    }
                }
                // Only the first incomingSize entries are searched, so local entries appended here
                // are never matched against each other; two local entries of one unmatched type
                // are both appended.
                for (int j = 0; j < localSize; j++) {
                    RedPointNotificationModel localEle = localResults.get(j);
                    boolean found = false;
                    for (int i = 0; i < incomingSize && !found; i++) {
                        found = incomingResults.get(i).getType().equals(localEle.getType());
                    }
                    if (!found) {
                        incomingResults.add(localEle);
                    }
                }
                // The new model wraps the incoming list, so server entries come first in the saved
                // order and unmatched local ones follow.
                saveResult(new RedPointNotificationQueryResultModel(incomingResults));
            } else {
                saveResult(newResults);
            }
        }
    }

    private static void saveResult(RedPointNotificationQueryResultModel newResult) {
        DiskCache.openDefault().putObject("red_notice_data_key", newResult);
    }

    public static void onCouponViewed() {
        // INDEX drops by the number of COUPON_DETAIL entries, not by their summed counts: two
        // entries with counts 3 and 1 lower INDEX by 2.
        int type0Count = countByType("COUPON_DETAIL");
        clearType("COUPON_DETAIL");
        clearType("COUPON");
        decreaseCount("INDEX", type0Count);
    }

    public static void onInviteDetailViewed() {
        int type0Count = countByType("INVITE_DETAIL");
        clearType("INVITE_DETAIL");
        clearType("INVITE");
        decreaseCount("INDEX", type0Count);
    }

    /**
     * This follows the same pattern as onCouponViewed; INVITE is cleared here and in
     * onInviteDetailViewed, so viewing either one removes the shared INVITE entry.
     */
    public static void onInviteCountViewed() {
        int type0Count = countByType("INVITE_COUNT");
        clearType("INVITE_COUNT");
        clearType("INVITE");
        decreaseCount("INDEX", type0Count);
    }

    public static void onProductCardViewed() {
        int type0Count = countByType("PRODUCT_CARD_DETAIL");
        clearType("PRODUCT_CARD_DETAIL");
        clearType("PRODUCT_CARD");
        decreaseCount("INDEX", type0Count);
    }

    public static void onScoreViewed() {
        int type0Count = countByType("SCORE_DETAIL");
        clearType("SCORE_DETAIL");
        clearType("SCORE");
        decreaseCount("INDEX", type0Count);
    }

    /**
     * With no login no request is made, but the broadcast still goes out; hasRedPoint then returns
     * false for every type.
     */
    public static void refreshRedPoints() {
        if (AuthSession.isLoggedIn()) {
            ApiUrls.createDefaultApiService().getRedPointNotifications().enqueue(new ApiCallback<RedPointNotificationQueryResultModel>() {
                @Override
                public void onSuccess(RedPointNotificationQueryResultModel result) {
                    super.onSuccess(result);
                    // Returning here skips only the merge; the broadcast is sent from onFinish.
                    if (result == null) {
                        return;
                    }
                    mergeResults(result);
                }

                @Override
                public void onFinish() {
                    notifyRedTip();
                }
            });
        } else {
            sendRedTipBroadcast();
        }
    }

    private static void sendRedTipBroadcast() {
        Intent intent = new Intent("action_red_tip_receiver");
        App.getAppContext().sendBroadcast(intent);
    }

    /**
     * Broadcast to inform all views to mark red point or not.
     */
    static void notifyRedTip() {
        sendRedTipBroadcast();
    }

    /**
     * Removes the first entry of this type whose businessId matches and whose count is positive,
     * saves at once and returns 1; otherwise it saves nothing and returns 0. Entries with a null
     * businessId are skipped before the int comparison, which would otherwise unbox null.
     */
    private static int consumeBusinessRedPoint(String notificationType, int businessId) {
        RedPointNotificationQueryResultModel resultModel = loadResult();
        if (resultModel != null && resultModel.getResult().size() > 0) {
            List<RedPointNotificationModel> results = resultModel.getResult();
            Iterator<RedPointNotificationModel> resultIterator = results.iterator();
            while (resultIterator.hasNext()) {
                RedPointNotificationModel rpModel = resultIterator.next();
                if (rpModel.getBusinessId() != null
                        && notificationType.equals(rpModel.getType())
                        && businessId == rpModel.getBusinessId()) {
                    if (rpModel.getNotificationCount() > 0) {
                        resultIterator.remove();
                        saveResult(new RedPointNotificationQueryResultModel(results));
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * The first matching entry decides the answer. With businessId below 0, any entry of the type
     * matches, so only the first one's count is checked. With businessId 0 or more, entries of
     * that type for other businesses are skipped until one matches. When logged out, it always
     * returns false.
     */
    public static boolean hasRedPoint(String notificationType, int businessId) {
        if (!AuthSession.isLoggedIn()) {
            return false;
        }

        RedPointNotificationQueryResultModel resultModel = loadResult();
        if (resultModel != null && resultModel.getResult().size() > 0) {
            List<RedPointNotificationModel> results = resultModel.getResult();
            for (int i = 0; i < results.size(); i++) {
                RedPointNotificationModel rpModel = results.get(i);
                if (notificationType.equals(rpModel.getType())) {
                    if (businessId < 0) {
                        if (rpModel.getNotificationCount() > 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } else if (rpModel.getBusinessId() != null && businessId == rpModel.getBusinessId()) {
                        if (rpModel.getNotificationCount() > 0) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean hasRedPoint(String notificationType) {
        return hasRedPoint(notificationType, -1);
    }

    /**
     * This works like the INDEX handlers, but lowers DISCOVERY by the number of CHAPTER_DETAIL
     * entries.
     */
    public static void onChapterDetailViewed() {
        int type0Count = countByType("CHAPTER_DETAIL");
        clearType("CHAPTER_DETAIL");
        clearType("CHAPTER");
        decreaseCount("DISCOVERY", type0Count);
    }

    /**
     * At most one chapter entry is consumed, so CHAPTER and DISCOVERY each drop by 1; if no
     * positive entry matches chapterId, nothing changes.
     */
    public static void onChapterViewed(int chapterId) {
        int type0Count = consumeBusinessRedPoint("CHAPTER_DETAIL", chapterId);
        if (type0Count > 0) {
            decreaseCount("CHAPTER", type0Count);
            decreaseCount("DISCOVERY", type0Count);
        }
    }

    /**
     * clear all red points for type
     *
     * @param type type
     */
    private static void clearType(String type) {
        // Removes every entry of the type whatever its count or businessId; an empty cache is not
        // rewritten.
        RedPointNotificationQueryResultModel resultModel = loadResult();
        if (resultModel != null && resultModel.getResult().size() > 0) {
            List<RedPointNotificationModel> results = resultModel.getResult();
            Iterator<RedPointNotificationModel> resultIterator = results.iterator();
            while (resultIterator.hasNext()) {
                RedPointNotificationModel rpModel = resultIterator.next();
                if (type.equals(rpModel.getType())) {
                    resultIterator.remove();
                }
            }
            saveResult(new RedPointNotificationQueryResultModel(results));
        }
    }

    /**
     * count red points by type
     *
     * @param type type
     * @return count of red points
     */
    private static int countByType(String type) {
        // Counts entries, not notification counts: [CHAPTER_DETAIL:5, CHAPTER_DETAIL:2] gives 2.
        RedPointNotificationQueryResultModel resultModel = loadResult();
        int totalCount = 0;
        if (resultModel != null && resultModel.getResult().size() > 0) {
            List<RedPointNotificationModel> results = resultModel.getResult();
            for (int i = 0; i < results.size(); i++) {
                RedPointNotificationModel rpModel = results.get(i);
                if (type.equals(rpModel.getType())) {
                    totalCount++;
                }
            }
            return totalCount;
        } else {
            return 0;
        }
    }

    /**
     * Every caller checks this result for null before using it.
     */
    private static RedPointNotificationQueryResultModel loadResult() {
        return (RedPointNotificationQueryResultModel) DiskCache.openDefault().getObject("red_notice_data_key");
    }

    /**
     * Subtracts decrease from every entry of the type and drops any that reach 0 or below. INDEX:3
     * minus 2 keeps INDEX:1, and INDEX:2 minus 2 removes it. A decrease of 0 still removes entries
     * already at 0 or below.
     */
    private static void decreaseCount(String type, int decrease) {
        RedPointNotificationQueryResultModel resultModel = loadResult();
        if (resultModel != null && resultModel.getResult().size() > 0) {
            List<RedPointNotificationModel> results = resultModel.getResult();
            Iterator<RedPointNotificationModel> resultIterator = results.iterator();
            while (resultIterator.hasNext()) {
                RedPointNotificationModel rpModel = resultIterator.next();
                if (type.equals(rpModel.getType())) {
                    rpModel.setNotificationCount(rpModel.getNotificationCount() - decrease);
                    if (rpModel.getNotificationCount() <= 0) {
                        resultIterator.remove();
                    }
                }
            }
            saveResult(new RedPointNotificationQueryResultModel(results));
        }
    }
}
