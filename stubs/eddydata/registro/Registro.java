/* Stand-in for the maker's licence check eddydata.registro.Registro (not available): it always refuses. No key exists for it. */
package eddydata.registro;

public class Registro {

    public Registro(int chave, String sistema, int modulo) throws RegistroException {
        throw new RegistroException("Sistema não registrado.");
    }

    public String getNomeEntidade() {
        return null;
    }

    public int getIdParceiro() {
        return 0;
    }
}
