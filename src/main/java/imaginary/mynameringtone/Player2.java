package imaginary.mynameringtone;

/** The player that Save_RingTone opens: the same screen as Player. */
public class Player2 extends Player {
}
