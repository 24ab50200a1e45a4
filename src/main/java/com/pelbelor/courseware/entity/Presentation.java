package com.pelbelor.courseware.entity;

import java.util.List;

/**
 * A courseware as its data file describes it (JSON, read with PPTJson): the page size, the
 * variables its pages share, the cloud resources its templates use, and the slides. A slide shows
 * its shapes over those of its template, placed in page units.
 */
public class Presentation {

    public int Width;
    public int Height;
    public List<Variable> Variables;
    public List<TemplateCloudResources> CloudResources;
    public List<Slide> Slides;

    /** A named value the pages show ("{name}" in a text) and change. */
    public static class Variable {
        public String Name;
        public String Value;
    }

    /** A picture, sound or video a template uses, kept on the cloud under an id. */
    public static class TemplateCloudResources {
        public long Id;
        public String Url;
        public int Version;
    }

    public static class Slide {
        /** The page's own data file, when the page's shapes are kept apart. */
        public String Url;
        public long Size;
        /** The star this page lights when it is reached (0 for none). */
        public int StarNo;
        public TemplateImportBean Template;
        public List<Shape> Shapes;

        /** The template a slide is built on: its id, version and data file. */
        public static class TemplateImportBean {
            public long Id;
            public int Version;
            public String Url;
            public long Size;
            /** The template's shapes, once its data file is read. */
            public List<Shape> Shapes;
        }

        /**
         * A thing on the page: "Text" (Text, Color, FontSize), "Image" or "Video" (Url, Size, or the
         * template's cloud resource CloudId), "Record" (a read-aloud of Text in Lang), placed at
         * X, Y with Width and Height. A tap follows its hyperlink.
         */
        public static class Shape {
            public String Type;
            public String Text;
            public String Color;
            public int FontSize;
            public String Url;
            public long Size;
            public long CloudId;
            public String Lang;
            public float X;
            public float Y;
            public float Width;
            public float Height;
            public Hyperlinks Hyperlinks;
        }

        /**
         * What a tap does: "NextPage", "PrevPage", "JumpPage" (Content: the page number from 1),
         * "Variable" (Content: "name=value"), "Reward" (Content: the gold), "AIAnalysis"
         * (Content: the analysis, JSON) or "Finish".
         */
        public static class Hyperlinks {
            public String Type;
            public String Content;
        }
    }
}
