/*
 * Picks random avatar URLs and nicknames from fixed in-code lists, and turns a Base64 string into
 * a Bitmap. Each of the three getters draws one index from the shared RANDOM generator and returns
 * the entry at that index. Two getters draw from separate icon lists that share no URL, and the
 * third draws from a nickname list. Nothing is remembered between calls, so repeated calls can
 * return the same value, and an icon and a nickname drawn one after the other are not linked to
 * each other. The Base64 helper uses none of the lists and no shared state.
 */
package com.ixvero.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 获取随机头像和昵称
 */
public class UtilsPvp {

    /**
     * One generator shared by all three getters. It is created once at class load with a seed
     * chosen by java.util.Random, so the sequence differs from run to run and cannot be replayed.
     * java.util.Random instances may be used from several threads, though concurrent callers
     * contend on its internal seed.
     */
    private static final Random RANDOM = new Random();

    /**
     * Decodes the text with Android's Base64 DEFAULT flags, then hands the resulting bytes to
     * BitmapFactory. The two steps fail in different ways. Base64.decode throws
     * IllegalArgumentException when it rejects the input. Bytes that decode but form no supported
     * image make decodeByteArray return null instead of throwing, so callers need both a catch and
     * a null check.
     */
    public static Bitmap base64ToBitmap(String base64) {
        // The URL_SAFE flag is not set, so the standard Base64 alphabet is expected rather than
        // the URL-safe variant.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // Offset 0 and bytes.length cover the whole buffer. No BitmapFactory.Options are passed,
        // so the image is decoded at full size without downsampling, and memory use grows with its
        // pixel count.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Holds 86 avatar URLs, user001 through user086, all ending in .jpg. Arrays.asList gives a
     * fixed-size list backed by its array: set works, but add or remove throws
     * UnsupportedOperationException. No shown code changes the list. None of these URLs appears in
     * OTHER_USER_ICONS.
     */
    private static final List<String> USER_ICONS = Arrays.asList("https://img.example/upload/member/icon/user001.jpg",
            "https://img.example/upload/member/icon/user002.jpg",
            "https://img.example/upload/member/icon/user003.jpg",
            "https://img.example/upload/member/icon/user004.jpg",
            "https://img.example/upload/member/icon/user005.jpg",
            "https://img.example/upload/member/icon/user006.jpg",
            "https://img.example/upload/member/icon/user007.jpg",
            "https://img.example/upload/member/icon/user008.jpg",
            "https://img.example/upload/member/icon/user009.jpg",
            "https://img.example/upload/member/icon/user010.jpg",
            "https://img.example/upload/member/icon/user011.jpg",
            "https://img.example/upload/member/icon/user012.jpg",
            "https://img.example/upload/member/icon/user013.jpg",
            "https://img.example/upload/member/icon/user014.jpg",
            "https://img.example/upload/member/icon/user015.jpg",
            "https://img.example/upload/member/icon/user016.jpg",
            "https://img.example/upload/member/icon/user017.jpg",
            "https://img.example/upload/member/icon/user018.jpg",
            "https://img.example/upload/member/icon/user019.jpg",
            "https://img.example/upload/member/icon/user020.jpg",
            "https://img.example/upload/member/icon/user021.jpg",
            "https://img.example/upload/member/icon/user022.jpg",
            "https://img.example/upload/member/icon/user023.jpg",
            "https://img.example/upload/member/icon/user024.jpg",
            "https://img.example/upload/member/icon/user025.jpg",
            "https://img.example/upload/member/icon/user026.jpg",
            "https://img.example/upload/member/icon/user027.jpg",
            "https://img.example/upload/member/icon/user028.jpg",
            "https://img.example/upload/member/icon/user029.jpg",
            "https://img.example/upload/member/icon/user030.jpg",
            "https://img.example/upload/member/icon/user031.jpg",
            "https://img.example/upload/member/icon/user032.jpg",
            "https://img.example/upload/member/icon/user033.jpg",
            "https://img.example/upload/member/icon/user034.jpg",
            "https://img.example/upload/member/icon/user035.jpg",
            "https://img.example/upload/member/icon/user036.jpg",
            "https://img.example/upload/member/icon/user037.jpg",
            "https://img.example/upload/member/icon/user038.jpg",
            "https://img.example/upload/member/icon/user039.jpg",
            "https://img.example/upload/member/icon/user040.jpg",
            "https://img.example/upload/member/icon/user041.jpg",
            "https://img.example/upload/member/icon/user042.jpg",
            "https://img.example/upload/member/icon/user043.jpg",
            "https://img.example/upload/member/icon/user044.jpg",
            "https://img.example/upload/member/icon/user045.jpg",
            "https://img.example/upload/member/icon/user046.jpg",
            "https://img.example/upload/member/icon/user047.jpg",
            "https://img.example/upload/member/icon/user048.jpg",
            "https://img.example/upload/member/icon/user049.jpg",
            "https://img.example/upload/member/icon/user050.jpg",
            "https://img.example/upload/member/icon/user051.jpg",
            "https://img.example/upload/member/icon/user052.jpg",
            "https://img.example/upload/member/icon/user053.jpg",
            "https://img.example/upload/member/icon/user054.jpg",
            "https://img.example/upload/member/icon/user055.jpg",
            "https://img.example/upload/member/icon/user056.jpg",
            "https://img.example/upload/member/icon/user057.jpg",
            "https://img.example/upload/member/icon/user058.jpg",
            "https://img.example/upload/member/icon/user059.jpg",
            "https://img.example/upload/member/icon/user060.jpg",
            "https://img.example/upload/member/icon/user061.jpg",
            "https://img.example/upload/member/icon/user062.jpg",
            "https://img.example/upload/member/icon/user063.jpg",
            "https://img.example/upload/member/icon/user064.jpg",
            "https://img.example/upload/member/icon/user065.jpg",
            "https://img.example/upload/member/icon/user066.jpg",
            "https://img.example/upload/member/icon/user067.jpg",
            "https://img.example/upload/member/icon/user068.jpg",
            "https://img.example/upload/member/icon/user069.jpg",
            "https://img.example/upload/member/icon/user070.jpg",
            "https://img.example/upload/member/icon/user071.jpg",
            "https://img.example/upload/member/icon/user072.jpg",
            "https://img.example/upload/member/icon/user073.jpg",
            "https://img.example/upload/member/icon/user074.jpg",
            "https://img.example/upload/member/icon/user075.jpg",
            "https://img.example/upload/member/icon/user076.jpg",
            "https://img.example/upload/member/icon/user077.jpg",
            "https://img.example/upload/member/icon/user078.jpg",
            "https://img.example/upload/member/icon/user079.jpg",
            "https://img.example/upload/member/icon/user080.jpg",
            "https://img.example/upload/member/icon/user081.jpg",
            "https://img.example/upload/member/icon/user082.jpg",
            "https://img.example/upload/member/icon/user083.jpg",
            "https://img.example/upload/member/icon/user084.jpg",
            "https://img.example/upload/member/icon/user085.jpg",
            "https://img.example/upload/member/icon/user086.jpg"
    );

    /**
     * Returns one of the 86 entries in USER_ICONS, each with equal chance. Every call is an
     * independent draw, so two calls in a row can return the same URL. A caller that needs the
     * icon to stay fixed must keep the returned value.
     */
    public static String getUserIcon() {
        // 随机取一个头像
        int count = RANDOM.nextInt(USER_ICONS.size());
        // nextInt(size) yields 0 to size-1, so the index is always in bounds. With 86 entries, 0
        // gives user001.jpg and 85 gives user086.jpg. An empty list would make nextInt(0) throw
        // IllegalArgumentException before get is reached.
        return USER_ICONS.get(count);
    }

    /**
     * Holds 88 URLs, user087 through user174. The numbering continues where USER_ICONS ends, so
     * the two lists share no entry. Two of the entries, user121 and user127, end in .png rather
     * than .jpg, so the list mixes both image formats.
     */
    private static final List<String> OTHER_USER_ICONS = Arrays.asList(
            "https://img.example/upload/member/icon/user087.jpg",
            "https://img.example/upload/member/icon/user088.jpg",
            "https://img.example/upload/member/icon/user089.jpg",
            "https://img.example/upload/member/icon/user090.jpg",
            "https://img.example/upload/member/icon/user091.jpg",
            "https://img.example/upload/member/icon/user092.jpg",
            "https://img.example/upload/member/icon/user093.jpg",
            "https://img.example/upload/member/icon/user094.jpg",
            "https://img.example/upload/member/icon/user095.jpg",
            "https://img.example/upload/member/icon/user096.jpg",
            "https://img.example/upload/member/icon/user097.jpg",
            "https://img.example/upload/member/icon/user098.jpg",
            "https://img.example/upload/member/icon/user099.jpg",
            "https://img.example/upload/member/icon/user100.jpg",
            "https://img.example/upload/member/icon/user101.jpg",
            "https://img.example/upload/member/icon/user102.jpg",
            "https://img.example/upload/member/icon/user103.jpg",
            "https://img.example/upload/member/icon/user104.jpg",
            "https://img.example/upload/member/icon/user105.jpg",
            "https://img.example/upload/member/icon/user106.jpg",
            "https://img.example/upload/member/icon/user107.jpg",
            "https://img.example/upload/member/icon/user108.jpg",
            "https://img.example/upload/member/icon/user109.jpg",
            "https://img.example/upload/member/icon/user110.jpg",
            "https://img.example/upload/member/icon/user111.jpg",
            "https://img.example/upload/member/icon/user112.jpg",
            "https://img.example/upload/member/icon/user113.jpg",
            "https://img.example/upload/member/icon/user114.jpg",
            "https://img.example/upload/member/icon/user115.jpg",
            "https://img.example/upload/member/icon/user116.jpg",
            "https://img.example/upload/member/icon/user117.jpg",
            "https://img.example/upload/member/icon/user118.jpg",
            "https://img.example/upload/member/icon/user119.jpg",
            "https://img.example/upload/member/icon/user120.jpg",
            "https://img.example/upload/member/icon/user121.png",
            "https://img.example/upload/member/icon/user122.jpg",
            "https://img.example/upload/member/icon/user123.jpg",
            "https://img.example/upload/member/icon/user124.jpg",
            "https://img.example/upload/member/icon/user125.jpg",
            "https://img.example/upload/member/icon/user126.jpg",
            "https://img.example/upload/member/icon/user127.png",
            "https://img.example/upload/member/icon/user128.jpg",
            "https://img.example/upload/member/icon/user129.jpg",
            "https://img.example/upload/member/icon/user130.jpg",
            "https://img.example/upload/member/icon/user131.jpg",
            "https://img.example/upload/member/icon/user132.jpg",
            "https://img.example/upload/member/icon/user133.jpg",
            "https://img.example/upload/member/icon/user134.jpg",
            "https://img.example/upload/member/icon/user135.jpg",
            "https://img.example/upload/member/icon/user136.jpg",
            "https://img.example/upload/member/icon/user137.jpg",
            "https://img.example/upload/member/icon/user138.jpg",
            "https://img.example/upload/member/icon/user139.jpg",
            "https://img.example/upload/member/icon/user140.jpg",
            "https://img.example/upload/member/icon/user141.jpg",
            "https://img.example/upload/member/icon/user142.jpg",
            "https://img.example/upload/member/icon/user143.jpg",
            "https://img.example/upload/member/icon/user144.jpg",
            "https://img.example/upload/member/icon/user145.jpg",
            "https://img.example/upload/member/icon/user146.jpg",
            "https://img.example/upload/member/icon/user147.jpg",
            "https://img.example/upload/member/icon/user148.jpg",
            "https://img.example/upload/member/icon/user149.jpg",
            "https://img.example/upload/member/icon/user150.jpg",
            "https://img.example/upload/member/icon/user151.jpg",
            "https://img.example/upload/member/icon/user152.jpg",
            "https://img.example/upload/member/icon/user153.jpg",
            "https://img.example/upload/member/icon/user154.jpg",
            "https://img.example/upload/member/icon/user155.jpg",
            "https://img.example/upload/member/icon/user156.jpg",
            "https://img.example/upload/member/icon/user157.jpg",
            "https://img.example/upload/member/icon/user158.jpg",
            "https://img.example/upload/member/icon/user159.jpg",
            "https://img.example/upload/member/icon/user160.jpg",
            "https://img.example/upload/member/icon/user161.jpg",
            "https://img.example/upload/member/icon/user162.jpg",
            "https://img.example/upload/member/icon/user163.jpg",
            "https://img.example/upload/member/icon/user164.jpg",
            "https://img.example/upload/member/icon/user165.jpg",
            "https://img.example/upload/member/icon/user166.jpg",
            "https://img.example/upload/member/icon/user167.jpg",
            "https://img.example/upload/member/icon/user168.jpg",
            "https://img.example/upload/member/icon/user169.jpg",
            "https://img.example/upload/member/icon/user170.jpg",
            "https://img.example/upload/member/icon/user171.jpg",
            "https://img.example/upload/member/icon/user172.jpg",
            "https://img.example/upload/member/icon/user173.jpg",
            "https://img.example/upload/member/icon/user174.jpg"
    );

    /**
     * Returns a uniformly chosen entry of OTHER_USER_ICONS. Because this list is disjoint from
     * USER_ICONS, a URL from here never equals one returned by getUserIcon. Two calls to this
     * method can still return the same URL.
     */
    public static String getOtherUserIcon() {
        // 随机取一个对方头像
        int count = RANDOM.nextInt(OTHER_USER_ICONS.size());
        // With 88 entries, nextInt returns 0 to 87, and index k maps to user number 087 + k. For
        // example, 0 gives user087.jpg, 34 gives user121.png, and 87 gives user174.jpg.
        return OTHER_USER_ICONS.get(count);
    }

    /**
     * Holds 156 nickname strings, user001 through user156. This list is unrelated to the icon
     * lists. A nickname and an icon that carry the same number come from separate draws, so
     * nothing pairs them.
     */
    private static final List<String> OTHERSIDE_NICKNAME = Arrays.asList(
            "user001", "user002", "user003", "user004", "user005", "user006",
            "user007", "user008", "user009", "user010", "user011", "user012",
            "user013", "user014", "user015", "user016", "user017",
            "user018", "user019", "user020", "user021", "user022",
            "user023", "user024", "user025", "user026", "user027", "user028",
            "user029", "user030", "user031", "user032", "user033",
            "user034", "user035", "user036", "user037", "user038", "user039",
            "user040", "user041", "user042", "user043", "user044", "user045",
            "user046", "user047", "user048", "user049", "user050",
            "user051", "user052", "user053", "user054", "user055",
            "user056", "user057", "user058", "user059", "user060", "user061",
            "user062", "user063", "user064", "user065", "user066", "user067", "user068",
            "user069", "user070", "user071", "user072", "user073",
            "user074", "user075", "user076", "user077", "user078", "user079",
            "user080", "user081", "user082", "user083", "user084",
            "user085", "user086", "user087", "user088", "user089", "user090",
            "user091", "user092", "user093", "user094", "user095", "user096",
            "user097", "user098", "user099", "user100", "user101", "user102",
            "user103", "user104", "user105", "user106", "user107",
            "user108", "user109", "user110", "user111", "user112", "user113",
            "user114", "user115", "user116", "user117", "user118",
            "user119", "user120", "user121", "user122", "user123",
            "user124", "user125", "user126", "user127", "user128", "user129",
            "user130", "user131", "user132", "user133", "user134", "user135",
            "user136", "user137", "user138", "user139", "user140", "user141",
            "user142", "user143", "user144", "user145", "user146", "user147",
            "user148", "user149", "user150", "user151", "user152",
            "user153", "user154", "user155", "user156"
    );

    /**
     * Draws a nickname from OTHERSIDE_NICKNAME, giving each of the 156 names a 1/156 chance.
     * Results are not remembered. An opponent's name and icon stay consistent across screens only
     * if the caller stores both returned values together.
     */
    public static String getOtherSideNickName() {
        // 随机取一个对方昵称
        int count = RANDOM.nextInt(OTHERSIDE_NICKNAME.size());
        // Index 0 returns user001 and index 155 returns user156. The bound comes from size()
        // rather than a fixed number, so adding or removing names keeps every drawn index valid as
        // long as the list is not empty.
        return OTHERSIDE_NICKNAME.get(count);
    }
}
