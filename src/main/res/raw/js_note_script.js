/* Script the note view loads beside a note; the note view adds the functions it calls. */
