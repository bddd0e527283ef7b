package obtanix;

import componente.Acesso;

/**
 * Motivo da desclassificação de um proponente (ProponenteCad).
 * É o DlgFornecedorInabilitado do julgamento, com o callback só do motivo.
 */
public class DlgDesclassificacao extends DlgFornecedorInabilitado {

    public static abstract class Callback {

        public abstract void acao(String motivo);
    }

    public DlgDesclassificacao(Acesso acesso, final Callback callback) {
        super(true, new DlgFornecedorInabilitado.Callback() {

            public void acao(String motivo, String valorMercado) {
                callback.acao(motivo);
            }
        });
        setTitle("Motivo de Desclassificação");
    }
}
