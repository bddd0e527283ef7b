/* Replacement for the maker's library class eddydata.sql.Valor (not available): written from its callers. */
package eddydata.sql;

/** A value with the text that shows it (combo items, table cells): toString() gives the alias. */
public class Valor {

    private Object valor;
    private String alias;

    public Valor() {
    }

    public Valor(Object valor, String alias) {
        this.valor = valor;
        this.alias = alias;
    }

    public Object getValor() {
        return valor;
    }

    public void setValor(Object valor) {
        this.valor = valor;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String toString() {
        return alias == null ? "" : alias;
    }

    /** Equal to another Valor of the same value (a combo item is chosen with a new Valor holding only its value). */
    @Override
    public boolean equals(Object o) {
        return o instanceof Valor && java.util.Objects.equals(valor, ((Valor) o).valor);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(valor);
    }
}
