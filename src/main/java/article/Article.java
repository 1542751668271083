package article;

import java.io.Serializable;

/**
 * A related-article suggestion shown in the video list (heading, link, image, text).
 * VideoSlidingFragment builds them from the textMagic suggestions; VideoAdapter shows them
 * through ArticleAdapter.
 */
public class Article implements Serializable {
    private final String heading;
    private final String url;
    private final String img;
    private final String sentences;

    public Article(String heading, String url, String img, String sentences) {
        this.heading = heading;
        this.url = url;
        this.img = img;
        this.sentences = sentences;
    }

    public String getHeading() {
        return heading;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public String getSentences() {
        return sentences;
    }
}
