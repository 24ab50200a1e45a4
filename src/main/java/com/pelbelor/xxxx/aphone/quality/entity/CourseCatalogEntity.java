/*
 * Holds one catalog of a course as returned by the catalog request: its id, name, sort order and
 * list of modules. Each module carries media ids, an image URL, video URLs at three resolutions,
 * permission fields and a duration.
 */
package com.pelbelor.xxxx.aphone.quality.entity;

import java.util.List;

public class CourseCatalogEntity {
	public int catalog_id;
	public String catalog_name;
	public List<CourseCatalog> course_module_resp_en_list;
	public int sort;

	public static class CourseCatalog {
		private String audio_id;
		private String des;
		private int has_permission;
		private String image_id;
		private String image_url;
		private int module_id;
		private String name;
		private String parise1080p_url;
		private String parise360p_url;
		private String parise720p_url;
		private int permission_type;
		private int resource_duration;
		private String sort;
		private String vod_video_id;
	}
}
