/*
 * Flattens a card list into rows for a sectioned list. Each group is a header row followed by one
 * row per card: first the cards that CartCardModel.filterNormalCartCartModel keeps, then those
 * that filterOnlineCartCartModel keeps.
 */
package com.belremex.ec.android.model.cart;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.belremex.ec.android.util.EmptyUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 选卡的RecyclerView的Section数据模型类
 */

public class ChooseCardSection extends SectionEntity<CartCardModel> {

    public ChooseCardSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ChooseCardSection(CartCardModel model) {
        super(model);
    }

    /**
     * 将List转换为带section的List
     */
    public static List<ChooseCardSection> getChooseCardSection(List<CartCardModel> cards) {
        List<ChooseCardSection> sectionList = new ArrayList<>();

        List<CartCardModel> normalCardList = CartCardModel.filterNormalCartCartModel(cards);
        // A group with no cards adds no header either; for example, 2 normal cards and no online
        // ones give 3 rows: the "会员账户" header and the two cards.
        if (EmptyUtils2.isNotEmpty(normalCardList)) {
            sectionList.add(new ChooseCardSection(true, "会员账户"));
            for (CartCardModel card : normalCardList) {
                sectionList.add(new ChooseCardSection(card));
            }
        }

        List<CartCardModel> onlineCardList = CartCardModel.filterOnlineCartCartModel(cards);
        if (EmptyUtils2.isNotEmpty(onlineCardList)) {
            sectionList.add(new ChooseCardSection(true, "在线支付"));
            for (CartCardModel card : onlineCardList) {
                sectionList.add(new ChooseCardSection(card));
            }
        }

        return sectionList;
    }
}
