/*
 * Builds the main window: a menu bar whose items either swap a panel into the central area or open
 * a separate dialog or report, plus a one-line status label at the bottom. The constructor first
 * creates the Swing components, then calls Global.atualizaConfiguracao with the access object, and
 * only then attaches the menu items and fills the status text. Panels placed in the center get a
 * callback from fecharPainel so they can empty the center when they finish, and painelAtual tracks
 * the single panel shown at a time. The process in focus is kept in Global.processo;
 * selecionarProcesso sets it, a menu item clears it, and the status line is rebuilt after each
 * change.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Janela principal: o menu abre cada rotina; o processo em foco fica em Global.processo.
 */
public class FrmPrincipal extends javax.swing.JFrame {

    /**
     * Database access handed to every panel and dialog opened from the menus; chaveDadosFornecedor
     * also runs its count query through it, and selecionarProcesso asks it for a new transaction.
     */
    private Acesso acesso;
    /**
     * Panel currently placed in pnlCentro, or null when the center is empty; exibirPainel updates
     * it together with the container so the old panel can always be found and removed before a new
     * one is added.
     */
    private JComponent painelAtual;

    /**
     * initComponents must run before criarMenus and atualizarBarraStatus, because those add items
     * to the JMenu fields and write to lblStatus, which stay null until it creates them. The frame
     * is maximized last, after its content is complete.
     */
    public FrmPrincipal(Acesso acesso) {
        this.acesso = acesso;
        initComponents();
        Global.atualizaConfiguracao(acesso);
        criarMenus();
        atualizarBarraStatus();
        setExtendedState(MAXIMIZED_BOTH);
    }

    /** Fecha o painel aberto, quando a rotina termina. */
    private Callback fecharPainel() {
        // A new Callback is returned on each call, but it holds no reference to a particular
        // panel: when it fires it calls exibirPainel(null), which removes whatever panel is
        // current at that moment.
        return new Callback() {

            public void acao() {
                exibirPainel(null);
            }
        };
    }

    /**
     * Passing null only empties the center, which is what fecharPainel relies on. The previous
     * panel is removed first so the BorderLayout center never holds two components at once.
     */
    public void exibirPainel(JComponent painel) {
        if (painelAtual != null) {
            pnlCentro.remove(painelAtual);
        }
        painelAtual = painel;
        if (painel != null) {
            pnlCentro.add(painel, BorderLayout.CENTER);
        }
        // Adding or removing a child of a container that is already on screen does not trigger
        // layout by itself; revalidate lays the center out again and repaint clears what the
        // removed panel left drawn.
        pnlCentro.revalidate();
        pnlCentro.repaint();
    }

    /** Chave {ID_FORNECEDOR, ID_ORGAO} dos dados do fornecedor (OBTANIX_DADOS_FORNECEDOR), ou null quando ainda não há (inclusão). */
    private String[] chaveDadosFornecedor(String id_fornecedor) {
        // Counts the rows for this supplier in the current órgão. The órgão id is quoted with
        // Util.quotarStr, while id_fornecedor goes into the SQL text exactly as received from the
        // caller.
        EddyDataSource.Query qry = acesso.newQuery("select count(*) from OBTANIX_DADOS_FORNECEDOR where ID_FORNECEDOR = " + id_fornecedor
                + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id));
        // A count(*) query returns exactly one row, so the cursor is advanced once with no check
        // of the result.
        qry.next();
        boolean existe = qry.getInt(1) > 0;
        qry.close();
        // The returned key keeps the órgão in the same quoted form used in the query. Example: for
        // supplier "15" with an existing row the result is {"15", quoted órgão id}; with a count
        // of 0 the cadastro panels receive null.
        return existe ? new String[]{id_fornecedor, Util.quotarStr(Global.Orgao.id)} : null;
    }

    /**
     * Creates the item, attaches its listener and appends it to menu, so items appear in each menu
     * in the order criarMenus calls this. The item is returned, but every call in criarMenus
     * ignores it.
     */
    private JMenuItem item(JMenu menu, String texto, ActionListener acao) {
        JMenuItem item = new JMenuItem(texto);
        item.addActionListener(acao);
        menu.add(item);
        return item;
    }

    /**
     * Fills the menus created by initComponents, using three kinds of handler: routine panels
     * shown through exibirPainel with a fresh fecharPainel callback, cadastro panels built with a
     * key and then given setCallback, and reports or dialogs opened with setVisible(true) outside
     * the central area. Calls for different menus are interleaved, so an item's position depends
     * on the calls for its own menu only; for example Cotação comes after Julgamento in Licitação,
     * and Sessão de pregão after Reabertura in Pregão.
     */
    private void criarMenus() {
        item(mnuProcesso, "Selecionar processo...", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                selecionarProcesso();
            }
        });
        item(mnuProcesso, "Limpar processo", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Only Global.processo changes here; the status line is rebuilt right after so it
                // shows "nenhum" as the process.
                Global.processo = null;
                atualizarBarraStatus();
            }
        });
        // The separator sets Sair apart from the process commands above it.
        mnuProcesso.addSeparator();
        item(mnuProcesso, "Sair", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Together with DISPOSE_ON_CLOSE set in initComponents, this item closes the frame
                // the same way as the window's close button.
                dispose();
            }
        });

        item(mnuLicitacao, "Memorial", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Each routine panel receives the same five arguments: access, a new close
                // callback, the user login, the application id and the administrator flag. The
                // Global values are read when the item is clicked, not when the menu is built, so
                // a panel sees their state at that moment.
                exibirPainel(new Memorial(acesso, fecharPainel(), Global.Usuario.login, Global.id_aplicativo, Global.administrador));
            }
        });
        item(mnuLicitacao, "Estimativa", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                exibirPainel(new Estimativa(acesso, fecharPainel(), Global.Usuario.login, Global.id_aplicativo, Global.administrador));
            }
        });
        item(mnuLicitacao, "Mapa de preços", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                exibirPainel(new MapaPreco(acesso, fecharPainel(), Global.Usuario.login, Global.id_aplicativo, Global.administrador));
            }
        });
        item(mnuLicitacao, "Proponentes", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                exibirPainel(new Proponente(acesso, fecharPainel(), Global.Usuario.login, Global.id_aplicativo, Global.administrador));
            }
        });
        item(mnuLicitacao, "Julgamento", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                exibirPainel(new Julgamento(acesso, fecharPainel(), Global.Usuario.login, Global.id_aplicativo, Global.administrador));
            }
        });
        item(mnuPregao, "Reabertura de pregão", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                exibirPainel(new PregaoReabertura(acesso, fecharPainel(), Global.Usuario.login, Global.id_aplicativo, Global.administrador));
            }
        });
        item(mnuCompras, "Pedidos", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                exibirPainel(new Pedido(acesso, fecharPainel(), Global.Usuario.login, Global.id_aplicativo, Global.administrador));
            }
        });
        item(mnuCadastro, "Ficha de despesa", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                exibirPainel(new FichaDespesa(acesso, fecharPainel(), Global.Usuario.login, Global.id_aplicativo, Global.administrador));
            }
        });
        item(mnuCadastro, "Setor", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                exibirPainel(new SetorPri(acesso, fecharPainel(), Global.Usuario.login, Global.id_aplicativo, Global.administrador));
            }
        });
        item(mnuCadastro, "Configuração", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                exibirPainel(new Configuracao(acesso, fecharPainel(), Global.Usuario.login, Global.id_aplicativo, Global.administrador));
            }
        });
        item(mnuLicitacao, "Cotação", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // a cotação é a do processo em foco
                if (Global.processo == null) {
                    selecionarProcesso();
                }
                if (Global.processo != null) {
                    // The key is {quoted process id, modality id, exercise, quoted órgão id}; the
                    // numbers become text through + "" and only the string ids pass through
                    // Util.quotarStr.
                    CotacaoCad cad = new CotacaoCad(acesso, new String[]{Util.quotarStr(Global.processo.getId_processo()),
                        Global.processo.getId_modalidade() + "", Global.exercicio + "", Util.quotarStr(Global.Orgao.id)});
                    cad.setCallback(fecharPainel());
                    exibirPainel(cad);
                }
            }
        });
        item(mnuFornecedor, "Certidões do fornecedor", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // A null result skips the panel; otherwise only element 0 is used, as the supplier
                // id for chaveDadosFornecedor.
                String[] fornecedor = Funcao.buscarFornecedor(acesso, Global.Orgao.id, "", "Busca de fornecedores", false);
                if (fornecedor != null) {
                    // The key is null when this supplier has no row yet in
                    // OBTANIX_DADOS_FORNECEDOR for the current órgão, so the same panel is opened
                    // with or without an existing record.
                    CertidoesFornecedor cad = new CertidoesFornecedor(acesso, chaveDadosFornecedor(fornecedor[0]));
                    cad.setCallback(fecharPainel());
                    exibirPainel(cad);
                }
            }
        });
        item(mnuFornecedor, "Dados do fornecedor", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                String[] fornecedor = Funcao.buscarFornecedor(acesso, Global.Orgao.id, "", "Busca de fornecedores", false);
                if (fornecedor != null) {
                    // Same supplier search and key lookup as the item above; only the panel class
                    // differs.
                    DadosFornecedor2 cad = new DadosFornecedor2(acesso, chaveDadosFornecedor(fornecedor[0]));
                    cad.setCallback(fecharPainel());
                    exibirPainel(cad);
                }
            }
        });
        item(mnuFornecedor, "Dados do fornecedor para licitações", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                String[] fornecedor = Funcao.buscarFornecedor(acesso, Global.Orgao.id, "", "Busca de fornecedores", false);
                if (fornecedor != null) {
                    // Third panel built from the same search and key, again with the close
                    // callback set after construction.
                    DadosFornecedorCad cad = new DadosFornecedorCad(acesso, chaveDadosFornecedor(fornecedor[0]));
                    cad.setCallback(fecharPainel());
                    exibirPainel(cad);
                }
            }
        });
        item(mnuPregao, "Sessão de pregão", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // The pregão session panel is built with no key and does not read Global.processo
                // here, so it opens whether or not a process is in focus.
                PregaoCad cad = new PregaoCad(acesso, null, false);
                cad.setCallback(fecharPainel());
                exibirPainel(cad);
            }
        });
        item(mnuCompras, "Nova OF", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // CompraCad takes the close callback in its constructor instead of setCallback.
                // The panel is shown only when its resultado flag is true; otherwise the panel
                // already in the center stays.
                CompraCad cad = new CompraCad(acesso, null, fecharPainel());
                if (cad.resultado) {
                    exibirPainel(cad);
                }
            }
        });
        item(mnuCompras, "Pesquisar OF", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // The query panels take the callback and access in different argument orders per
                // class, so each constructor call must keep its own order.
                exibirPainel(new obtanix.consulta.PesquisarOf(acesso, fecharPainel()));
            }
        });
        item(mnuCompras, "Controle do almoxarifado", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                exibirPainel(new PesquisarControleAlmoxarifado(fecharPainel(), acesso));
            }
        });
        item(mnuFornecedor, "Fornecedores vencedores", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                exibirPainel(new PesquisarFornecedorVencedor(fecharPainel(), acesso));
            }
        });
        item(mnuFornecedor, "Processos do fornecedor", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                exibirPainel(new PesquisarProcessoFornecedor(fecharPainel(), acesso));
            }
        });
        item(mnuCompras, "Empenhos orçamentários", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                exibirPainel(new obtanix.empenho.PesquisarEmpenhoOrcamentario(fecharPainel(), acesso));
            }
        });
        item(mnuFornecedor, "Fornecedores", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // From here on the handlers open dialogs or reports with setVisible(true) and
                // never touch pnlCentro, so the panel currently shown stays in place.
                new DlgFornecedor(acesso).setVisible(true);
            }
        });
        item(mnuLicitacao, "Imprimir RCMS", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Besides access, this dialog receives órgão, exercise, login, the footer from
                // Global.getRodape(), the administrator flag and the unit id, all evaluated at
                // click time.
                new DlgRcmsImprimir(acesso, Global.Orgao.id, Global.exercicio, Global.Usuario.login, Global.getRodape(), Global.administrador, Global.id_unidade).setVisible(true);
            }
        });
        item(mnuLicitacao, "Importar itens do memorial (XML)", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new obtanix.MemorialItem.DlgImportarItensMemorialXml(acesso).setVisible(true);
            }
        });
        item(mnuCompras, "Gerar contrato", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Contract and edital dialogs receive this frame as their first argument and true
                // as the second.
                new obtanix.contrato.GerarContrato(FrmPrincipal.this, true, acesso).setVisible(true);
            }
        });
        item(mnuCompras, "Modelos de contrato", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new obtanix.contrato.ModeloContrato(FrmPrincipal.this, true, acesso).setVisible(true);
            }
        });
        item(mnuLicitacao, "Gerar edital", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new obtanix.edital.GerarEdital(FrmPrincipal.this, true, acesso).setVisible(true);
            }
        });
        item(mnuLicitacao, "Modelos de edital", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new obtanix.edital.ModeloEdital(FrmPrincipal.this, true, acesso).setVisible(true);
            }
        });
        item(mnuCompras, "Lista de OFs", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new obtanix.relatorioCompras.DlgImprimirListaOF(FrmPrincipal.this, acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Anexo de lotes", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltAnexoLote(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Ata", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltAta(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Ata fixa", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltAtaFixa(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Ata do pregão", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltAtaPregao(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Ata de registro de preços", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltAtaRegistro(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Ata da sessão do pregão", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltAtaSessaoPregao(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Ata da sessão pública", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltAtaSessaoPublica(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Vencimento de contratos e atas", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltAtaVencimento(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Vigência de atas", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltAtaVigencia(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Autorização", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltAutorizacao(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Certificado de cadastro", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltCertCadastro(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Certificado de habilitação", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltCertHabilitacao(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Certidões dos fornecedores", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltCertidoesFornecedor(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Certidões negativas", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltCertidoesNegativas(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Classificação", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltClassificacao(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Consulta de preços", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltConsultaPrecos(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Contratos", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltContrato(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Vigência de contratos", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltContratoVigencia(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Cronograma de entrega", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltCronogramaEntrega(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Cronograma de pagamento", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltCronogramaPagamento(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Economia", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltEconomia(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Edital de adjudicação", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltEditalAdjudicacao(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Edital de homologação", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltEditalHomologacao(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Estimativa", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltEstimativa(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Dados dos fornecedores", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltFornecedorDados(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Itens por vencedor", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltItensPorVencedor(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Julgamento", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltJulgamento(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Lances do pregão", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltLancesPregao(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Legislações", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltLegislacoes(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Listagem de presença", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltListagemPresenca(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Mapa de preços", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltMapaPrecos(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Mapa de preços (planilha)", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltMapaPrecosXLS(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Memorial descritivo", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltMemorialDescritivo(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Parecer jurídico", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltParecerJuridico(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Pré-julgamento", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltPreJulgamento(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Processo", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltProcesso(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Quesitos Covid", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltQuesitosCovid(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Recibo", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltRecibo(acesso).setVisible(true);
            }
        });
        item(mnuRelatorios, "Processos", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // The same report class serves both "Processos" and "Agenda"; only the boolean
                // argument differs, false here and true in the next item.
                new RltObtanix(acesso, false).setVisible(true);
            }
        });
        item(mnuRelatorios, "Agenda", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new RltObtanix(acesso, true).setVisible(true);
            }
        });
        item(mnuRelatorios, "Controle de OFs", new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Unlike the other reports, this one receives the órgão id, user name and órgão
                // name as arguments.
                new RltControleOF(acesso, Global.Orgao.id, Global.Usuario.nome, Global.Orgao.nome).setVisible(true);
            }
        });
    }

    /**
     * The search dialog runs on a new transaction from acesso. Its callback replaces
     * Global.processo only when a process is handed back, so a null result keeps the process
     * already in focus; the status line is refreshed in both cases.
     */
    public void selecionarProcesso() {
        DlgBuscaProcesso dlg = new DlgBuscaProcesso(acesso.novaTransacao(), new DlgBuscaProcesso.Callback() {

            public void acao(DlgBuscaProcesso.Processo processo) {
                if (processo != null) {
                    Global.processo = processo;
                }
                atualizarBarraStatus();
            }
        });
        dlg.setVisible(true);
    }

    /**
     * Reads user, órgão, exercise and process from Global each time, so it must be called after
     * any change to them. With no process in focus the text ends in "Processo: nenhum"; otherwise
     * getProcesso() supplies that part.
     */
    private void atualizarBarraStatus() {
        lblStatus.setText(" Usuário: " + Global.Usuario.nome + "   Órgão: " + Global.Orgao.id + " - " + Global.Orgao.nome
                + "   Exercício: " + Global.exercicio
                + "   Processo: " + (Global.processo == null ? "nenhum" : Global.processo.getProcesso()));
    }

    /**
     * Creates the components and adds the menus to the bar in the order they appear on screen; the
     * menus stay empty until criarMenus. The title reads Global.versao and Global.Orgao.nome at
     * this point, before the constructor calls Global.atualizaConfiguracao.
     */
    private void initComponents() {

        pnlCentro = new javax.swing.JPanel();
        lblStatus = new javax.swing.JLabel();
        mnuBarra = new javax.swing.JMenuBar();
        mnuProcesso = new javax.swing.JMenu();
        mnuCadastro = new javax.swing.JMenu();
        mnuLicitacao = new javax.swing.JMenu();
        mnuPregao = new javax.swing.JMenu();
        mnuFornecedor = new javax.swing.JMenu();
        mnuCompras = new javax.swing.JMenu();
        mnuRelatorios = new javax.swing.JMenu();

        // DISPOSE_ON_CLOSE releases only this frame; the JVM ends only once no other displayable
        // windows or non-daemon threads remain.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Acme Licitação - " + Global.versao.getVersao() + " - " + Global.Orgao.nome);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        // exibirPainel adds panels at BorderLayout.CENTER, which depends on this layout.
        pnlCentro.setLayout(new java.awt.BorderLayout());
        getContentPane().add(pnlCentro, java.awt.BorderLayout.CENTER);

        // Style 0 is Font.PLAIN; the label uses an 11-point font.
        lblStatus.setFont(new java.awt.Font("Dialog", 0, 11));
        getContentPane().add(lblStatus, java.awt.BorderLayout.SOUTH);

        mnuProcesso.setText("Processo");
        mnuBarra.add(mnuProcesso);

        mnuCadastro.setText("Cadastros");
        mnuBarra.add(mnuCadastro);

        mnuLicitacao.setText("Licitação");
        mnuBarra.add(mnuLicitacao);

        mnuPregao.setText("Pregão");
        mnuBarra.add(mnuPregao);

        mnuFornecedor.setText("Fornecedores");
        mnuBarra.add(mnuFornecedor);

        mnuCompras.setText("Compras");
        mnuBarra.add(mnuCompras);

        mnuRelatorios.setText("Relatórios");
        mnuBarra.add(mnuRelatorios);

        setJMenuBar(mnuBarra);

        // Initial size, used when the frame leaves the maximized state the constructor sets.
        setSize(1024, 700);
    }

    /**
     * Component fields assigned in initComponents; the JMenu fields are filled later by
     * criarMenus, and pnlCentro holds at most the one panel tracked by painelAtual.
     */
    private javax.swing.JLabel lblStatus;
    private javax.swing.JMenuBar mnuBarra;
    private javax.swing.JMenu mnuCadastro;
    private javax.swing.JMenu mnuCompras;
    private javax.swing.JMenu mnuFornecedor;
    private javax.swing.JMenu mnuLicitacao;
    private javax.swing.JMenu mnuPregao;
    private javax.swing.JMenu mnuProcesso;
    private javax.swing.JMenu mnuRelatorios;
    private javax.swing.JPanel pnlCentro;
}
