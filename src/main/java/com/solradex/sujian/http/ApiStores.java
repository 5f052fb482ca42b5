/*
 * Declares the server endpoints as a Retrofit interface. Each method maps to a relative path and
 * returns an RxJava Observable of JsonResponse that wraps the typed payload. Most methods are
 * form-encoded POSTs whose @Field names become the form keys, and every endpoint under user/ sends
 * uid as its first field. Objects such as user info, comments, albums, tags and words travel as
 * one String field, so callers build that string before the call. The request runs only when the
 * Observable is subscribed; ApiCallback is a subscriber of this shape.
 */
package com.solradex.sujian.http;

import com.solradex.sujian.model.FindBanner;
import com.solradex.sujian.model.HtmlContent;
import com.solradex.sujian.model.JsonResponse;
import com.solradex.sujian.model.TagData;
import com.solradex.sujian.model.UpdateInfo;
import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.model.WordAlbum;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.model.WordComment;
import com.solradex.sujian.mvp.friend.FriendBean;
import com.solradex.sujian.mvp.tag.TagBean;

import rx.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiStores {

	/**
	 * One of five endpoints outside user/, none of which sends a uid; as a GET with no parameters
	 * it needs no form encoding.
	 */
	@GET("checkUserState")
	Observable<JsonResponse<String>> checkUserState();

	@FormUrlEncoded
	@POST("sjLogin")
	Observable<JsonResponse<UserInfo>> login(@Field("userInfo") String userInfo);

	@GET("getSjAppUpdate")
	Observable<JsonResponse<UpdateInfo>> getSjAppUpdate();

	@FormUrlEncoded
	@POST("user/loginOut")
	Observable<JsonResponse<String>> loginOut(@Field("uid") int uid);

	/**
	 * Paged list: page goes to the server as given, and each call returns one page of WordBean
	 * items.
	 */
	@FormUrlEncoded
	@POST("user/getWordList")
	Observable<JsonResponse<List<WordBean>>> getWordList(@Field("uid") int uid, @Field("page") int page);

	@FormUrlEncoded
	@POST("user/getMyReadWordList")
	Observable<JsonResponse<List<WordBean>>> getMyReadWordList(@Field("uid") int uid, @Field("page") int page);

	@FormUrlEncoded
	@POST("user/getPicList")
	Observable<JsonResponse<List<WordBean>>> getPicList(@Field("uid") int uid, @Field("page") int page);

	/**
	 * The type value is sent unchanged beside the word id wid, and the response payload is a plain
	 * String.
	 */
	@FormUrlEncoded
	@POST("user/favWord")
	Observable<JsonResponse<String>> favWord(@Field("uid") int uid, @Field("wid") int wid, @Field("type") int type);

	/**
	 * Four int fields; tagType and tagId pick the tag, and the result is a single TagData object
	 * rather than a list.
	 */
	@FormUrlEncoded
	@POST("user/getTagData")
	Observable<JsonResponse<TagData>> getTagData(@Field("uid") int uid, @Field("tagType") int tagType, @Field("tagId") int tagId, @Field("page") int page);

	@FormUrlEncoded
	@POST("user/getWordCommentList")
	Observable<JsonResponse<List<WordComment>>> getCommentList(@Field("uid") int uid, @Field("wid") int wid, @Field("sortType") int sortType, @Field("page") int page);

	/**
	 * The comment goes up as one string and comes back as the stored WordComment.
	 */
	@FormUrlEncoded
	@POST("user/addWordComment")
	Observable<JsonResponse<WordComment>> addWordComment(@Field("uid") int uid, @Field("wordComment") String wordComment);

	@FormUrlEncoded
	@POST("user/zanComment")
	Observable<JsonResponse<String>> zanComment(@Field("uid") int uid, @Field("cid") int cid, @Field("dataId") int dataId, @Field("zaned") int zaned);

	/**
	 * Takes two user ids, uid and userid, as separate form keys; swapping them sends a different
	 * request.
	 */
	@FormUrlEncoded
	@POST("user/followUser")
	Observable<JsonResponse<String>> followUser(@Field("uid") int uid, @Field("userid") int userid, @Field("follow") int follow);

	@FormUrlEncoded
	@POST("user/getUserFriendList")
	Observable<JsonResponse<List<FriendBean>>> getUserFriendList(@Field("uid") int uid, @Field("userid") int userid, @Field("type") int type, @Field("page") int page);

	@FormUrlEncoded
	@POST("user/getUserInfo")
	Observable<JsonResponse<UserInfo>> getUserInfo(@Field("uid") int uid, @Field("userid") int userid);

	@FormUrlEncoded
	@POST("user/getUserWordList")
	Observable<JsonResponse<List<WordBean>>> getUserWordList(@Field("uid") int uid, @Field("userid") int userid, @Field("page") int page);

	@FormUrlEncoded
	@POST("user/getUserFavWordList")
	Observable<JsonResponse<List<WordBean>>> getUserFavWordList(@Field("uid") int uid, @Field("userid") int userid, @Field("page") int page);

	@FormUrlEncoded
	@POST("user/getFonts")
	Observable<JsonResponse<String>> getFonts(@Field("uid") int uid);

	@FormUrlEncoded
	@POST("user/getUserTagList")
	Observable<JsonResponse<List<TagBean>>> getUserTagList(@Field("uid") int uid, @Field("userid") int userid, @Field("page") int page);

	@FormUrlEncoded
	@POST("user/getUserTagWordList")
	Observable<JsonResponse<List<WordBean>>> getUserTagWordList(@Field("uid") int uid, @Field("userid") int userid, @Field("tagid") int tagid, @Field("page") int page);

	/**
	 * Has no page field, so the whole album list arrives in one response, unlike getUserAlbumList
	 * and getHotAlbumList below.
	 */
	@FormUrlEncoded
	@POST("user/getMineAlbumList")
	Observable<JsonResponse<List<WordAlbum>>> getMineAlbumList(@Field("uid") int uid);

	@FormUrlEncoded
	@POST("user/getUserAlbumList")
	Observable<JsonResponse<List<WordAlbum>>> getUserAlbumList(@Field("uid") int uid, @Field("userid") int userid, @Field("page") int page);

	@FormUrlEncoded
	@POST("user/getHotAlbumList")
	Observable<JsonResponse<List<WordAlbum>>> getHotAlbumList(@Field("uid") int uid, @Field("page") int page);

	@FormUrlEncoded
	@POST("user/getAlbumWordList")
	Observable<JsonResponse<List<WordBean>>> getAlbumWordList(@Field("uid") int uid, @Field("aid") int aid, @Field("page") int page);

	@FormUrlEncoded
	@POST("user/addReadRecord")
	Observable<JsonResponse<String>> addReadRecord(@Field("uid") int uid, @Field("wid") int wid);

	@FormUrlEncoded
	@POST("user/addWordToAlbum")
	Observable<JsonResponse<String>> addWordToAlbum(@Field("uid") int uid, @Field("wordAlbumItem") String wordAlbumItem);

	@FormUrlEncoded
	@POST("user/removeAlbumWord")
	Observable<JsonResponse<String>> removeAlbumWord(@Field("uid") int uid, @Field("aid") int aid, @Field("wid") int wid);

	/**
	 * The update endpoints send oldPic beside the new object string.
	 */
	@FormUrlEncoded
	@POST("user/updateUserInfo")
	Observable<JsonResponse<String>> updateUserInfo(@Field("uid") int uid, @Field("userInfo") String userInfo, @Field("oldPic") String oldPic);

	@FormUrlEncoded
	@POST("user/updateTagBean")
	Observable<JsonResponse<String>> updateTagBean(@Field("uid") int uid, @Field("tagBean") String tagBean, @Field("oldPic") String oldPic, @Field("tagType") int tagType);

	@FormUrlEncoded
	@POST("user/updateWordHot")
	Observable<JsonResponse<String>> updateWordHot(@Field("uid") int uid, @Field("wid") int wid);

	@FormUrlEncoded
	@POST("user/updatePicCount")
	Observable<JsonResponse<String>> updatePicCount(@Field("uid") int uid, @Field("id") int id);

	/**
	 * The path and field spelling here must match the server exactly, because Retrofit sends them
	 * as written.
	 */
	@FormUrlEncoded
	@POST("user/addWordAblum")
	Observable<JsonResponse<WordAlbum>> addWordAblum(@Field("uid") int uid, @Field("wordAblum") String wordAblum);

	@FormUrlEncoded
	@POST("user/updateWordAblum")
	Observable<JsonResponse<String>> updateWordAblum(@Field("uid") int uid, @Field("wordAblum") String wordAblum, @Field("oldPic") String oldPic);

	/**
	 * Several ids travel packed into the single ids string.
	 */
	@FormUrlEncoded
	@POST("user/delMineAlbum")
	Observable<JsonResponse<String>> delMineAlbum(@Field("uid") int uid, @Field("ids") String ids);

	@FormUrlEncoded
	@POST("user/getWeekHotWordList")
	Observable<JsonResponse<List<WordBean>>> getWeekHotWordList(@Field("uid") int uid, @Field("page") int page);

	@FormUrlEncoded
	@POST("user/getFindBanner")
	Observable<JsonResponse<FindBanner>> getFindBanner(@Field("uid") int uid);

	@FormUrlEncoded
	@POST("user/getFindTagList")
	Observable<JsonResponse<List<TagBean>>> getFindTagList(@Field("uid") int uid, @Field("page") int page);

	/**
	 * addWord returns the stored WordBean, while delWord sends the whole word string rather than
	 * an id.
	 */
	@FormUrlEncoded
	@POST("user/addWord")
	Observable<JsonResponse<WordBean>> addWord(@Field("uid") int uid, @Field("word") String word);

	@FormUrlEncoded
	@POST("user/delWord")
	Observable<JsonResponse<String>> delWord(@Field("uid") int uid, @Field("word") String word);

	/**
	 * Sends only a bucket name, with no uid.
	 */
	@FormUrlEncoded
	@POST("getQnToken")
	Observable<JsonResponse<String>> getQnToken(@Field("bucket") String bucket);

	@FormUrlEncoded
	@POST("getHtmlContent")
	Observable<JsonResponse<HtmlContent>> getHtmlContent(@Field("html") String html);

	@FormUrlEncoded
	@POST("user/pullBlack")
	Observable<JsonResponse<String>> pullBlack(@Field("uid") int uid, @Field("userid") int userid);
}
