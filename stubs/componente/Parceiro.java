/* Replacement for the maker's library class componente.Parceiro (not available): written from its callers. */
package componente;

/** The partner company that distributes the program; its text is the reports' footer. */
public class Parceiro {

    public enum Parceiria {
        eddydata
    }

    private final Parceiria parceria;

    public Parceiro(Parceiria parceria) {
        this.parceria = parceria;
    }

    @Override
    public String toString() {
        return parceria.name();
    }
}
