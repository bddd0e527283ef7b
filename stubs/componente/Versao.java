/* Replacement for the maker's library class componente.Versao (not available): written from its callers. */
package componente;

/** A program version major.minor.release. */
public class Versao {

    private final int maior;
    private final int menor;
    private final int revisao;

    public Versao(int maior, int menor, int revisao) {
        this.maior = maior;
        this.menor = menor;
        this.revisao = revisao;
    }

    /** Comparable number: 24.12.2 -> 241202. */
    public int getIntValue() {
        return maior * 10000 + menor * 100 + revisao;
    }

    /** Text "24.12.2". */
    public String getVersao() {
        return maior + "." + menor + "." + revisao;
    }
}
