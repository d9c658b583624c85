/*
 * Describes one tab: three int resource fields for its selector and selected and unselected icons,
 * a title that starts empty, and the fragment it shows.
 */
package com.evmetec.wxhfds.VOModel;

import com.evmetec.wxhfds.base.BaseFragment;

import java.io.Serializable;

public class VOTabMenu implements Serializable {
    public static final long serialVersionUID = 184512194455730778L;

    public int res_selector;
    public int res_selectIcon;
    public int res_unselectIcon;

    public String title = "";

    public BaseFragment fragment;
}
