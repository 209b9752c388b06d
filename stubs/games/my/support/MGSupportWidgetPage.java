// Stand-in for the support widget library's page: a path below the host.
package games.my.support;

public final class MGSupportWidgetPage {
    final String path;

    private MGSupportWidgetPage(String path) {
        this.path = path;
    }

    public static MGSupportWidgetPage makeCustomPath(String path) {
        return new MGSupportWidgetPage(path);
    }
}
