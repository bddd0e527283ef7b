/* Replacement for the maker's library class eddydata.modelo.Splash (not available): the opening picture, shown for a while before the callback. */
package eddydata.modelo;

import componente.Callback;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.Timer;

public class Splash extends JWindow {

    public Splash(String caminhoImagem, int tempo, final Callback aposExibir) {
        getContentPane().add(new JLabel(new ImageIcon(getClass().getResource(caminhoImagem))));
        setSize(400, 250);
        setLocationRelativeTo(null);
        Timer timer = new Timer(tempo, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
                aposExibir.acao();
            }
        });
        timer.setRepeats(false);
        timer.start();
    }
}
