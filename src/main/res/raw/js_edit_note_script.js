/* Script the note editor loads beside a note; the editor adds the functions it calls. */
