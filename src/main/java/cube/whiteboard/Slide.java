/*
 * Mutable record of a slide: its name, the page currently shown and the total page count, set by
 * the constructor and changeable through the setters.
 */
package cube.whiteboard;

public class Slide {

    /**
     * These fields have package access, so other classes in cube.whiteboard can read or change
     * them without the setters.
     */
    int currentPage;
    String name;
    int numPage;

    public Slide(String name, int currentPage, int numPage) {
        this.name = name;
        this.currentPage = currentPage;
        this.numPage = numPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public String getName() {
        return name;
    }

    public int getNumPage() {
        return numPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumPage(int numPage) {
        this.numPage = numPage;

    }
}
