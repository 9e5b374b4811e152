/*
 * Plain data holder for tip settings, read as a BaseConfig; each point holds an integer x and y
 * pair.
 */
package app.tips;

import java.util.List;

import app.effect.BaseConfig;

public class TipsConfig extends BaseConfig {
    public int count;
    public List<Point2> points;
    public int level;
    public String path;
    public String[] paths;
    public String subtitle;
    public String title;

    public static class Point2 {
        public int x;
        public int y;
    }
}
