package livemodel;

import java.util.List;

/** A timed question's ranking: the ranked students and the user's own place. */
public class RankingInfo {

    public List<RankItem> rankList;
    public RankItem selfRank;

    public static class RankItem {
        public String avatarUrl;
        public String nickName;
        /** The place as shown, e.g. "3" or "未上榜". */
        public String rank;
    }
}
