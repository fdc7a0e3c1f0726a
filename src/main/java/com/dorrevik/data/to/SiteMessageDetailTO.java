/*
 * Wraps a list of SiteMessageDetailListTO items together with the counters firstResult, pageNo,
 * pageSize, totalCount and totalPage, as Gson decodes them. Only the list is public, under three
 * getter names that all return the same field, while the counters have private accessors. In the
 * parcel the list comes first, with each item written through its own writeToParcel, followed by
 * the five ints, and the Parcel constructor rebuilds the list with
 * SiteMessageDetailListTO.CREATOR.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of message detail results: the item list plus paging counters from the server.
 */
public class SiteMessageDetailTO extends BaseTO {
	
	@SerializedName("datas")
	private List<SiteMessageDetailListTO> datas;
	
	@SerializedName("firstResult")
	private int firstResult;
	
	@SerializedName("pageNo")
	private int pageNo;
	
	@SerializedName("pageSize")
	private int pageSize;
	
	@SerializedName("totalCount")
	private int totalCount;
	
	@SerializedName("totalPage")
	private int totalPage;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The list goes first, then the five paging ints. A null list is restored as null by
		// createTypedArrayList.
		dest.writeTypedList(this.datas);
        // No BaseTO state is written before or after these values, and the constructor reads none,
        // so the parcel holds only this class's fields.
        dest.writeInt(this.firstResult);
        dest.writeInt(this.pageNo);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.totalPage);
	}
	
	public SiteMessageDetailTO() {
		
	}

	/**
	 * Reads datas, then firstResult, pageNo, pageSize, totalCount and totalPage, in exactly the
	 * order writeToParcel wrote them.
	 */
	protected SiteMessageDetailTO(Parcel in) {
		// createTypedArrayList builds each element through the CREATOR passed in, so that CREATOR
		// must belong to the same type that writeTypedList wrote.
		this.datas = in.createTypedArrayList(SiteMessageDetailListTO.CREATOR);
        this.firstResult = in.readInt();
        this.pageNo = in.readInt();
        this.pageSize = in.readInt();
        this.totalCount = in.readInt();
        this.totalPage = in.readInt();
	}

	public static final Parcelable.Creator<SiteMessageDetailTO> CREATOR = new Parcelable.Creator<SiteMessageDetailTO>() {
		@Override
		public SiteMessageDetailTO createFromParcel(Parcel source) {
			return new SiteMessageDetailTO(source);
		}

		@Override
		public SiteMessageDetailTO[] newArray(int size) {
			return new SiteMessageDetailTO[size];
		}
	};

	/**
	 * Returns the list object itself rather than a copy, so changes a caller makes to it change
	 * this page; the result is null when no list was set.
	 */
	public final List<SiteMessageDetailListTO> getDatas() {
		return datas;
	}

    public final List<SiteMessageDetailListTO> getList() { return datas; }

    public final List<SiteMessageDetailListTO> getMessages() { return datas; }

	private void setDatas(List<SiteMessageDetailListTO> datas) {
		this.datas = datas;
	}

	private int getFirstResult() {
		return firstResult;
	}

	private void setFirstResult(int firstResult) {
		this.firstResult = firstResult;
	}

	private int getPageNo() {
		return pageNo;
	}

	private void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	private int getPageSize() {
		return pageSize;
	}

	private void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	private int getTotalCount() {
		return totalCount;
	}

	private void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	private int getTotalPage() {
		return totalPage;
	}

	private void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	@Override
	public String toString() {
		// The datas part prints each item's toString inside the list's brackets, so one page can
		// produce a very long line.
		return "SiteMessageDetailTO{" +
				"datas=" + datas +
				", firstResult=" + firstResult +
				", pageNo=" + pageNo +
				", pageSize=" + pageSize +
				", totalCount=" + totalCount +
				", totalPage=" + totalPage +
				'}';
	}
}
