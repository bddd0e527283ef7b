package obtanix;

import componente.Acesso;

/**
 * Motivo da inabilitação de um proponente (ProponenteCad).
 * É o DlgFornecedorInabilitado do julgamento, com o callback só do motivo.
 */
public class DlgInabilitacao extends DlgFornecedorInabilitado {

    public static abstract class Callback {

        public abstract void acao(String motivo);
    }

    public DlgInabilitacao(Acesso acesso, final Callback callback) {
        super(true, new DlgFornecedorInabilitado.Callback() {

            public void acao(String motivo, String valorMercado) {
                callback.acao(motivo);
            }
        });
        setTitle("Motivo de Inabilitação");
    }
}
