/*
 * Presenter for chamber screens. Each public method names one server endpoint and lays its form
 * fields out as alternating key/value strings. onPost hands these to MessagePresenter.request,
 * which builds the URL from the view's host and sends a form POST. That call also attaches a new
 * result listener, so the reply returns to the current view. The class adds no fields of its own,
 * so its methods can be called in any order.
 */
package com.sm.xchamber.app.presenter;

import com.example.wsq.library.mvp.presenter.BasePresenter;
import com.example.wsq.library.mvp.view.BaseView;

public class ChamberPersenter<V extends BaseView> extends BasePresenter<V> {

    /**
     * kv must alternate key and value, because MessagePresenter.params drops an unpaired last key.
     */
    private void onPost(String method, String... kv) {
        MessagePresenter.request(getView(), method, kv);
    }

    public void onChambers() {
        onPost("api/chambers");
    }

    public void onBanner(String chamber_id) {
        onPost("api/banners", "chamber_id", chamber_id);
    }

    public void onShowNiche(String oppo_id) {
        onPost("api/showniche", "oppo_id", oppo_id);
    }

    public void onIndustries() {
        onPost("api/industries");
    }

    public void onCreateChamber(String name, String industry_id, String mobile, String code) {
        onPost("api/createchamber", "name", name, "industry_id", industry_id, "user_mobile", mobile, "code", code);
    }

    //pay_type: 1 支付宝, 2 微信
    public void onOrder(String chamber_id, String pay_type) {
        onPost("api/order", "chamber_id", chamber_id, "pay_type", pay_type);
    }

    public void getPartyDynamicList(String chamber_id, int type) {
        // type goes as text, e.g. 4 becomes "4", because every form value is a String.
        onPost("api/chamber/getPartyDynamicList", "chamber_id", chamber_id, "type", "" + type);
    }

    public void getPartyConferenceList(String chamber_id) {
        onPost("api/chamber/getPartyConferenceList", "chamber_id", chamber_id);
    }

    /**
     * The ...Home methods call the ...Detail endpoints, and the plain getters call getPartyDynamic
     * or getPartyConference; both pass the item id.
     */
    public void getPartyDynamicHome(String id) {
        onPost("api/chamber/getPartyDynamicDetail", "id", id);
    }

    public void getPartyDynamic(String id) {
        onPost("api/chamber/getPartyDynamic", "id", id);
    }

    public void getPartyConferenceHome(String id) {
        onPost("api/chamber/getPartyConferenceDetail", "id", id);
    }

    public void getPartyConference(String id) {
        onPost("api/chamber/getPartyConference", "id", id);
    }

    public void addPartyDynamic(String chamber_id, int type, String title, String content) {
        onPost("api/chamber/addPartyDynamic", "chamber_id", chamber_id, "type", "" + type, "title", title, "content", content);
    }

    public void addPartyConference(String chamber_id, String title, String content) {
        onPost("api/chamber/addPartyConference", "chamber_id", chamber_id, "title", title, "content", content);
    }
}
