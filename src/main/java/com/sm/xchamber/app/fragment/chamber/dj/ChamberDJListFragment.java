/*
 * Reuses the conference list but loads dynamics filtered by the int type argument. It opens
 * details with type 0 when status is 0, otherwise with type 2.
 */
package com.sm.xchamber.app.fragment.chamber.dj;

//动态列表（int 参数 type），与会议列表共用布局和绑定
public class ChamberDJListFragment extends ChamberDJConferenceListFragment {
    public static final String TAG = ChamberDJListFragment.class.getName();

    public static ChamberDJListFragment getInstance() {
        return new ChamberDJListFragment();
    }

    @Override
    protected void onLoad() {
        ipresenter.getPartyDynamicList(chamber_id, getArguments().getInt("type"));
    }

    @Override
    protected String detailsType() {
        return "0".equals(status) ? "0" : "2";
    }
}
