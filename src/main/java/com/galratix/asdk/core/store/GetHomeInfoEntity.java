/*
 * Maps a home-screen JSON response, read with Gson through the SerializedName keys, into typed
 * objects: the "data" key becomes Data, which holds Before items, top, pickup and bottom banners,
 * and two recommendation blocks. Callers reach everything through getData and then the nested
 * getters. A key missing from the JSON leaves its field null, so callers must check each level for
 * null. Apart from Banner.getType and the FreeApplication methods, getters hand back the parsed
 * strings and lists as they stand.
 */
package com.galratix.asdk.core.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetHomeInfoEntity extends ApiResult {

	@SerializedName("data")
	private Data data;

	public Data getData() {
		return this.data;
	}

	/**
	 * Serializable with a fixed serialVersionUID, so a serialized Before stays readable while its
	 * fields stay compatible.
	 */
	public class Before
	implements Serializable {

		private static final long serialVersionUID = 2009207818653962679L;

		@SerializedName("app_id")
		private String appId;

		@SerializedName("description")
		private String description;

		@SerializedName("ico")
		private String ico;

		@SerializedName("image_url")
		private String imageUrl;

		@SerializedName("link")
		private String link;

		@SerializedName("title")
		private String title;

		@SerializedName("top_disp")
		private String topDisp;

		public String getAppId() {
			return this.appId;
		}

		public String getDescription() {
			return this.description;
		}

		public String getIco() {
			return this.ico;
		}

		public String getImageUrl() {
			return this.imageUrl;
		}

		public String getLink() {
			return this.link;
		}

		public String getTitle() {
			return this.title;
		}

		public String getTopDisp() {
			return this.topDisp;
		}
	}

	/**
	 * Static, unlike its sibling classes, so a Banner can be created without a GetHomeInfoEntity
	 * instance.
	 */
	public static class Banner {
	
		@SerializedName("id")
		private String id;
	
		@SerializedName("image_url")
		private String imageUrl;
	
		@SerializedName("type")
		private String type;
	
		@SerializedName("word")
		private String word;
		
		/**
		 * This field has no SerializedName key, so only setWhere changes it; it starts at 0.
		 */
		private int where;
	
		public String getId() {
			return this.id;
		}
	
		public String getImageUrl() {
			return this.imageUrl;
		}
		
		/**
		 * Maps the raw "type" string to a Type by exact, case-sensitive match, and "keyword"
		 * becomes GENRE. Any other string, including null or "URL" in upper case, returns null, so
		 * callers switching on the result must handle null.
		 */
		public Type getType() {
			if("url".equals(this.type)){
				return Type.URL;
			}
			if("app".equals(this.type)){
				return Type.APP;
			}
			if("maker".equals(this.type)){
				return Type.MAKER;
			}
			if("keyword".equals(this.type)){
				return Type.GENRE;
			}
			if("author".equals(this.type)){
				return Type.AUTHOR;
			}
			if("series".equals(this.type)){
				return Type.SERIES;
			}
			if("freeapp".equals(this.type)){
				return Type.FREEAPP;
			}
			if("freeapp_maker".equals(this.type)){
				return Type.FREEAPP_MAKER;
			}
			return null;
		}
	
		public void setWhere(int where) {
			this.where = where;
		}
	
		public int getWhere() {
			return this.where;
		}
	
		public String getWord() {
			return this.word;
		}
		
		
		/**
		 * Each constant comes from one lowercase "type" string in getType.
		 */
		public static enum Type{
			URL, APP, MAKER, GENRE, AUTHOR, SERIES, FREEAPP, FREEAPP_MAKER
		}
	}

	public class TopBanner
	implements Serializable {

		private static final long serialVersionUID = 4103457633194088532L;

		@SerializedName("app_id")
		private String appId;

		@SerializedName("image_url")
		private String imageUrl;

		@SerializedName("thumbnail_url")
		private String thumbnailUrl;

		@SerializedName("url")
		private String url;

		public String getAppId() {
			return this.appId;
		}

		public String getImageUrl() {
			return this.imageUrl;
		}

		public String getThumbnailUrl() {
			return this.thumbnailUrl;
		}

		public String getUrl() {
			return this.url;
		}
	}

	public class FreeApplication {

		@SerializedName("app_id")
		private String appId;

		@SerializedName("app_type")
		private String appType;

		@SerializedName("image_url")
		private String imageUrl;

		@SerializedName("is_new")
		private String isNew;

		@SerializedName("title")
		private String title;

		public String getAppId() {
			return this.appId;
		}

		public String getImageUrl() {
			if (imageUrl == null) return null;
			if (!imageUrl.startsWith("https") && imageUrl.startsWith("http")) {
				imageUrl = imageUrl.replaceFirst("http", "https");
			}
			return this.imageUrl;
		}

		public String getTitle() {
			return this.title;
		}

		/**
		 * "0" marks an Android app and "1" a browser game. Any other or missing app_type makes
		 * both this and isBrowserGame false.
		 */
		public boolean isAndroidApp() {
			return "0".equals(this.appType);
		}

		public boolean isBrowserGame() {
			return "1".equals(this.appType);
		}

		/**
		 * True only for the exact string "1"; "true" or a missing is_new gives false.
		 */
		public boolean isNew() {
			return "1".equals(this.isNew);
		}
	}

	public class Application {

		@SerializedName("content_id")
		private String contentId;

		@SerializedName("image_url")
		private String imageUrl;

		@SerializedName("price")
		private String price;

		@SerializedName("title")
		private String title;

		public String getContentId() {
			return this.contentId;
		}

		public String getImageUrl() {
			return this.imageUrl;
		}

		public String getPrice() {
			return this.price;
		}

		public String getTitle() {
			return this.title;
		}
	}

	public class FreeRecommended {

		@SerializedName("key_app")
		private FreeApplication keyApplication;

		@SerializedName("key_visual_url")
		private String keyVisualUrl;

		@SerializedName("list")
		private List<FreeApplication> list;

		public FreeApplication getKeyApplication() {
			return this.keyApplication;
		}

		public String getKeyVisualUrl() {
			return this.keyVisualUrl;
		}

		public List<FreeApplication> getList() {
			return this.list;
		}
	}

	public class Recommended {

		@SerializedName("list")
		private List<Application> list;

		public List<Application> getList() {
			return this.list;
		}
	}

	public class Data {

		@SerializedName("before")
		private ArrayList<Before> before;

		@SerializedName("bottom_banners")
		private List<Banner> bottomBaners;

		@SerializedName("recommended_free")
		private FreeRecommended freeRecommended;

		/**
		 * pickup_banners and bottom_banners both parse into Banner, so the same getType mapping
		 * and the where field apply to both lists.
		 */
		@SerializedName("pickup_banners")
		private List<Banner> pickupBaners;

		@SerializedName("recommended")
		private Recommended recommended;

		@SerializedName("top_banners")
		private List<TopBanner> topBaners;

		public ArrayList<Before> getBefore(){
			return this.before;
		}
		public List<Banner> getBottomBaners() {
			return this.bottomBaners;
		}

		public FreeRecommended getFreeRecommended() {
			return this.freeRecommended;
		}

		public List<Banner> getPickupBaners() {
			return this.pickupBaners;
		}

		public Recommended getRecommended() {
			return this.recommended;
		}

		public List<TopBanner> getTopBaners() {
			return this.topBaners;
		}
	}
}
