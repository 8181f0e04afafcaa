/*
 * A parcelable listing entry for a template, holding cover, name, preview URL and category. Its
 * identity is its id alone.
 */
package app.jigsaw;

import android.os.Parcel;
import android.os.Parcelable;

public final class TemplateSummary implements Parcelable {

	public int id;
	public String cover;
	/**
	 * Starts as an empty string, but a null name written to a Parcel comes back as null.
	 */
	public String name = "";
	public String previewUrl;
	public String category;

	public TemplateSummary() {}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final boolean equals(Object obj) {
		// Two summaries are equal whenever their ids match, whatever their other fields; hashCode
		// returns the id to stay consistent with this.
		if (!(obj instanceof TemplateSummary)) {
			return false;
		}
		TemplateSummary binder = (TemplateSummary) obj;
		return binder.id == this.id;
	}

	@Override
	public final int hashCode() {
		return this.id;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// category is written before previewUrl, and the Parcel constructor must read them in that
		// same order.
		dest.writeInt(this.id);
		dest.writeString(this.cover);
		dest.writeString(this.name);
		dest.writeString(this.category);
		dest.writeString(this.previewUrl);
	}

	public TemplateSummary(Parcel in) {
		this.id = in.readInt();
		this.cover = in.readString();
		this.name = in.readString();
		this.category = in.readString();
		this.previewUrl = in.readString();
	}

	public static final Parcelable.Creator<TemplateSummary> CREATOR = new Parcelable.Creator<TemplateSummary>() {
		@Override
		public final TemplateSummary createFromParcel(Parcel source) {
			return new TemplateSummary(source);
		}

		@Override
		public final TemplateSummary[] newArray(int size) {
			return new TemplateSummary[size];
		}
	};

}
