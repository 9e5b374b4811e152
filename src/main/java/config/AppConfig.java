/*
 * One mutable static string, read and reassigned wherever the base url is needed.
 */
package config;

/**
 * The web pages' base url: a relative page url is joined to it. Dart sets it through setFrontUrl.
 */
public class AppConfig {
    public static String baseUrl = "https://v5.service.example/";
}
