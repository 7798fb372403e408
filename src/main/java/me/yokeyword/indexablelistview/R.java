package me.yokeyword.indexablelistview;

public final class R {
	public static final class attr {
		public static final int indexBar_selected_textColor=0x7f0101a0;
		public static final int indexBar_textColor=0x7f0101a1;
		public static final int indexBar_textSize=0x7f0101a2;
		public static final int indexListView_rightOverlayColor=0x7f0101a4;
		public static final int indexListView_type_overlay=0x7f0101a3;
	}
	public static final class color {
		public static final int dafault_indexBar_selected_textColor=0x7f0f007e;
		public static final int default_indexBar_textcolor=0x7f0f0081;
		public static final int default_indexListView_rightOverlayColor=0x7f0f0082;
	}
	public static final class dimen {
		public static final int default_indexBar_textSize=0x7f0a0079;
		public static final int default_indexBar_ttextSize=0x7f0a007a;
	}
	public static final class drawable {
		public static final int bg_right_overlay=0x7f020096;
		public static final int bg_translucent_4dp=0x7f02009a;
	}
	public static final class id {
		public static final int center=0x7f100036;
		public static final int ll_no_data2=0x7f1002dd;
		public static final int right=0x7f100024;
		public static final int tv_no_data1=0x7f1002dc;

	}
	public static final class layout {
		public static final int search_brand_notice_layout=0x7f0401da;
	}
	public static final class string {
		public static final int app_name=0x7f090062;
		public static final int no_results=0x7f090064;
	}
	public static final class styleable {
		public static final int[] IndexableStickyListView={
			0x7f0101a0, 0x7f0101a1, 0x7f0101a2, 0x7f0101a3,
			0x7f0101a4
		};
		public static final int IndexableStickyListView_indexBar_selected_textColor=0;
		public static final int IndexableStickyListView_indexBar_textColor=1;
		public static final int IndexableStickyListView_indexBar_textSize=2;
		public static final int IndexableStickyListView_indexListView_rightOverlayColor=4;
		public static final int IndexableStickyListView_indexListView_type_overlay=3;
	}
}
