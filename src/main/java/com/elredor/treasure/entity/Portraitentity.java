/*
 * Holds a result made of an int code, a String message and one AttributeBean, whose thirty-six
 * fields are thirty-four ints plus two Strings, face_point and face_rect. Neither class declares a
 * constructor, so everything starts at its default and is filled through setters, and the outer
 * object can exist with attribute still null. The AttributeBean accessors only store and return
 * values, with no range checks, parsing or derived results. The outer toString hands the nested
 * part to AttributeBean's own toString.
 */
package com.elredor.treasure.entity;

public class Portraitentity {


    /**
     * Primitive int, so a code never set reads 0, the same as a code explicitly set to 0.
     */
    private int code;
    private String message;

    /**
     * Returns null until setMessage is called, since no constructor sets it.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Null until setAttribute runs; getAttribute then returns the same object, so changes made
     * through it land in this Portraitentity.
     */
    private AttributeBean attribute;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public AttributeBean getAttribute() {
        return attribute;
    }

    public void setAttribute(AttributeBean attribute) {
        this.attribute = attribute;
    }

    /**
     * Concatenating attribute calls AttributeBean.toString, or yields the text null when no
     * attribute has been set.
     */
    @Override
    public String toString() {
        return "Portraitentity{" +
                "code=" + code + "message=" + message +
                ", attribute=" + attribute +
                '}';
    }

    /**
     * Static nested, so it can be created and filled without an outer Portraitentity; the default
     * no-argument constructor is the only way to build it.
     */
    public static class AttributeBean {

        /**
         * Thirty-four of these fields are primitive ints defaulting to 0, so a value that was
         * never set cannot be told apart from a real 0.
         */
        private int face_count;
        /**
         * Stored as plain text; this class does not split or parse it.
         */
        private String face_point;
        private int direction;
        private int integrated_head;
        private int integrated_face;
        private int definition;
        private int face_ratio;
        private int skew_angle;
        private int side_face;
        private int up_down_face;
        private int is_gray;
        private int brow_occulation;
        private int eye_occulation;
        private int mouth_occulation;
        private int cheek_occulation;
        private int forehead_occulation;
        private int ear_visible;
        /**
         * Like face_point, kept as an unparsed String; these two are the only non-int fields.
         */
        private String face_rect;
        private int face_bright;
        private int face_contrast;
        private int eye_closed;
        private int mouth_closed;
        private int top_margin;
        private int bottom_margin;
        private int left_margin;
        private int right_margin;
        private int upper_part_of_body;
        private int parallel_shoulder;
        private int integrated_shoulder;
        private int face_yinyang;
        private int wear_hat;
        private int wear_glasses;
        private int wear_jewelry;
        private int hand_over_shoulder;
        private int cloth_color_depth;
        private int watermark;

        /**
         * Prints all thirty-six fields in declaration order; only face_point and face_rect are
         * wrapped in single quotes, so a null String shows as 'null' while ints print bare, e.g.
         * face_count=1, face_point='null'.
         */
        @Override
        public String toString() {
            return "AttributeBean{" +
                    "face_count=" + face_count +
                    ", face_point='" + face_point + '\'' +
                    ", direction=" + direction +
                    ", integrated_head=" + integrated_head +
                    ", integrated_face=" + integrated_face +
                    ", definition=" + definition +
                    ", face_ratio=" + face_ratio +
                    ", skew_angle=" + skew_angle +
                    ", side_face=" + side_face +
                    ", up_down_face=" + up_down_face +
                    ", is_gray=" + is_gray +
                    ", brow_occulation=" + brow_occulation +
                    ", eye_occulation=" + eye_occulation +
                    ", mouth_occulation=" + mouth_occulation +
                    ", cheek_occulation=" + cheek_occulation +
                    ", forehead_occulation=" + forehead_occulation +
                    ", ear_visible=" + ear_visible +
                    ", face_rect='" + face_rect + '\'' +
                    ", face_bright=" + face_bright +
                    ", face_contrast=" + face_contrast +
                    ", eye_closed=" + eye_closed +
                    ", mouth_closed=" + mouth_closed +
                    ", top_margin=" + top_margin +
                    ", bottom_margin=" + bottom_margin +
                    ", left_margin=" + left_margin +
                    ", right_margin=" + right_margin +
                    ", upper_part_of_body=" + upper_part_of_body +
                    ", parallel_shoulder=" + parallel_shoulder +
                    ", integrated_shoulder=" + integrated_shoulder +
                    ", face_yinyang=" + face_yinyang +
                    ", wear_hat=" + wear_hat +
                    ", wear_glasses=" + wear_glasses +
                    ", wear_jewelry=" + wear_jewelry +
                    ", hand_over_shoulder=" + hand_over_shoulder +
                    ", cloth_color_depth=" + cloth_color_depth +
                    ", watermark=" + watermark +
                    '}';
        }

        /**
         * Getter and setter pairs from here down follow one pattern: the getter returns the field,
         * and the setter overwrites it with whatever int or String it is given, negatives and null
         * included.
         */
        public int getFace_count() {
            return face_count;
        }

        public void setFace_count(int face_count) {
            this.face_count = face_count;
        }

        /**
         * Returns the String reference as stored, or null if setFace_point was never called.
         */
        public String getFace_point() {
            return face_point;
        }

        public void setFace_point(String face_point) {
            this.face_point = face_point;
        }

        /**
         * Any int is accepted; this class defines no valid range, so any check on the value
         * belongs to the caller.
         */
        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        /**
         * integrated_head and integrated_face are separate ints; writing one leaves the other at
         * its previous value.
         */
        public int getIntegrated_head() {
            return integrated_head;
        }

        public void setIntegrated_head(int integrated_head) {
            this.integrated_head = integrated_head;
        }

        public int getIntegrated_face() {
            return integrated_face;
        }

        public void setIntegrated_face(int integrated_face) {
            this.integrated_face = integrated_face;
        }

        public int getDefinition() {
            return definition;
        }

        public void setDefinition(int definition) {
            this.definition = definition;
        }

        public int getFace_ratio() {
            return face_ratio;
        }

        public void setFace_ratio(int face_ratio) {
            this.face_ratio = face_ratio;
        }

        /**
         * Held as a whole int, so any fractional value has to be rounded before it reaches this
         * setter.
         */
        public int getSkew_angle() {
            return skew_angle;
        }

        public void setSkew_angle(int skew_angle) {
            this.skew_angle = skew_angle;
        }

        public int getSide_face() {
            return side_face;
        }

        public void setSide_face(int side_face) {
            this.side_face = side_face;
        }

        public int getUp_down_face() {
            return up_down_face;
        }

        public void setUp_down_face(int up_down_face) {
            this.up_down_face = up_down_face;
        }

        public int getIs_gray() {
            return is_gray;
        }

        public void setIs_gray(int is_gray) {
            this.is_gray = is_gray;
        }

        /**
         * The occulation fields below are independent ints; setting one never changes another.
         */
        public int getBrow_occulation() {
            return brow_occulation;
        }

        public void setBrow_occulation(int brow_occulation) {
            this.brow_occulation = brow_occulation;
        }

        public int getEye_occulation() {
            return eye_occulation;
        }

        public void setEye_occulation(int eye_occulation) {
            this.eye_occulation = eye_occulation;
        }

        public int getMouth_occulation() {
            return mouth_occulation;
        }

        public void setMouth_occulation(int mouth_occulation) {
            this.mouth_occulation = mouth_occulation;
        }

        public int getCheek_occulation() {
            return cheek_occulation;
        }

        public void setCheek_occulation(int cheek_occulation) {
            this.cheek_occulation = cheek_occulation;
        }

        public int getForehead_occulation() {
            return forehead_occulation;
        }

        public void setForehead_occulation(int forehead_occulation) {
            this.forehead_occulation = forehead_occulation;
        }

        public int getEar_visible() {
            return ear_visible;
        }

        public void setEar_visible(int ear_visible) {
            this.ear_visible = ear_visible;
        }

        /**
         * Returns the stored text unchanged; null until setFace_rect is called.
         */
        public String getFace_rect() {
            return face_rect;
        }

        public void setFace_rect(String face_rect) {
            this.face_rect = face_rect;
        }

        /**
         * face_bright and face_contrast are stored independently; no method derives one from the
         * other.
         */
        public int getFace_bright() {
            return face_bright;
        }

        public void setFace_bright(int face_bright) {
            this.face_bright = face_bright;
        }

        public int getFace_contrast() {
            return face_contrast;
        }

        public void setFace_contrast(int face_contrast) {
            this.face_contrast = face_contrast;
        }

        /**
         * Stored as given; for example setEye_closed(2) keeps 2, since the class does not narrow
         * values to 0 or 1.
         */
        public int getEye_closed() {
            return eye_closed;
        }

        public void setEye_closed(int eye_closed) {
            this.eye_closed = eye_closed;
        }

        public int getMouth_closed() {
            return mouth_closed;
        }

        public void setMouth_closed(int mouth_closed) {
            this.mouth_closed = mouth_closed;
        }

        /**
         * The four margin fields are separate ints with no relation enforced between them, e.g.
         * left_margin 5 and right_margin -3 are both stored as given.
         */
        public int getTop_margin() {
            return top_margin;
        }

        public void setTop_margin(int top_margin) {
            this.top_margin = top_margin;
        }

        public int getBottom_margin() {
            return bottom_margin;
        }

        public void setBottom_margin(int bottom_margin) {
            this.bottom_margin = bottom_margin;
        }

        public int getLeft_margin() {
            return left_margin;
        }

        public void setLeft_margin(int left_margin) {
            this.left_margin = left_margin;
        }

        public int getRight_margin() {
            return right_margin;
        }

        public void setRight_margin(int right_margin) {
            this.right_margin = right_margin;
        }

        /**
         * Underscores in names like upper_part_of_body carry through to the accessors, so
         * JavaBeans introspection sees the property as upper_part_of_body.
         */
        public int getUpper_part_of_body() {
            return upper_part_of_body;
        }

        public void setUpper_part_of_body(int upper_part_of_body) {
            this.upper_part_of_body = upper_part_of_body;
        }

        public int getParallel_shoulder() {
            return parallel_shoulder;
        }

        public void setParallel_shoulder(int parallel_shoulder) {
            this.parallel_shoulder = parallel_shoulder;
        }

        public int getIntegrated_shoulder() {
            return integrated_shoulder;
        }

        public void setIntegrated_shoulder(int integrated_shoulder) {
            this.integrated_shoulder = integrated_shoulder;
        }

        public int getFace_yinyang() {
            return face_yinyang;
        }

        public void setFace_yinyang(int face_yinyang) {
            this.face_yinyang = face_yinyang;
        }

        /**
         * The wear_ fields are three separate ints, one per accessor pair, with no combined
         * getter.
         */
        public int getWear_hat() {
            return wear_hat;
        }

        public void setWear_hat(int wear_hat) {
            this.wear_hat = wear_hat;
        }

        public int getWear_glasses() {
            return wear_glasses;
        }

        public void setWear_glasses(int wear_glasses) {
            this.wear_glasses = wear_glasses;
        }

        public int getWear_jewelry() {
            return wear_jewelry;
        }

        public void setWear_jewelry(int wear_jewelry) {
            this.wear_jewelry = wear_jewelry;
        }

        public int getHand_over_shoulder() {
            return hand_over_shoulder;
        }

        public void setHand_over_shoulder(int hand_over_shoulder) {
            this.hand_over_shoulder = hand_over_shoulder;
        }

        /**
         * A plain int like the rest; nothing here converts its value into any other type.
         */
        public int getCloth_color_depth() {
            return cloth_color_depth;
        }

        public void setCloth_color_depth(int cloth_color_depth) {
            this.cloth_color_depth = cloth_color_depth;
        }

        public int getWatermark() {
            return watermark;
        }

        /**
         * Overwrites the previous watermark value; like every setter in AttributeBean it returns
         * nothing, so calls cannot be chained.
         */
        public void setWatermark(int watermark) {
            this.watermark = watermark;
        }
    }
}
